package com.belnelio.recorderpro.events;

/**
 * Empty class; any meaning comes from its type alone, not data.
 */
public class Token {
}
