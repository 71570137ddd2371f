package com.belnelio.recorderpro.events;

/**
 * Has no fields, so only its type tells one instance apart.
 */
public class Marker {
}
