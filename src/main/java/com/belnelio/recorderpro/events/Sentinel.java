package com.belnelio.recorderpro.events;

/**
 * Carries no state; two instances cannot be told apart by content.
 */
public class Sentinel {
}
