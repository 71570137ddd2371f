package com.belnelio.recorderpro.events;

/**
 * Holds nothing; its class alone is what tells it apart.
 */
public class Slot {
}
