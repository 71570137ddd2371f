package com.belnelio.recorderpro.events;

/**
 * Recording started or resumed.
 */
public class RecordingStartedEvent {

}
