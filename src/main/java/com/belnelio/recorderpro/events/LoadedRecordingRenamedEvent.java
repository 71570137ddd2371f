package com.belnelio.recorderpro.events;

/**
 * The recording loaded in the player was renamed.
 */
public class LoadedRecordingRenamedEvent {
}
