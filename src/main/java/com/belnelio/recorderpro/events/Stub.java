package com.belnelio.recorderpro.events;

/**
 * Declares no members; instances differ only by identity, never by value.
 */
public class Stub {

}
