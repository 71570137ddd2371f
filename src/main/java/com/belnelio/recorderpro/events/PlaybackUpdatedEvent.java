package com.belnelio.recorderpro.events;

/**
 * The player's state changed: the list page refreshes its player.
 */
public class PlaybackUpdatedEvent {
}
