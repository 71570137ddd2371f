package com.belnelio.recorderpro.events;

/**
 * Recording stopped.
 */
public class RecordingStoppedEvent {
}
