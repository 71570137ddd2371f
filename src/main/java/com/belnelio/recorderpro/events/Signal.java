package com.belnelio.recorderpro.events;

/**
 * Stateless; every instance holds the same nothing, so type is the signal.
 */
public class Signal {
}
