package com.belnelio.recorderpro.events;

/**
 * Contains no state, so only the type tells it apart from others.
 */
public class Anchor {

}
