package com.belnelio.recorderpro.events;

/**
 * No data inside; only the type can distinguish one from another.
 */
public class Ticket {
}
