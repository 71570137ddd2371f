package com.belnelio.recorderpro.events;

/**
 * Recording paused.
 */
public class RecordingPausedEvent {

}
