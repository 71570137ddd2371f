package com.belnelio.recorderpro.events;

/**
 * Asks the list page to play its current item.
 */
public class PlayCurrentItemEvent {
}
