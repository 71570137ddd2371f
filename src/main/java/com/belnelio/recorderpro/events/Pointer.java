package com.belnelio.recorderpro.events;

/**
 * Empty body, so instances carry no information beyond their type.
 */
public class Pointer {
}
