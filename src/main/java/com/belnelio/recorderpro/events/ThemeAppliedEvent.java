package com.belnelio.recorderpro.events;

/**
 * A theme was applied.
 */
public class ThemeAppliedEvent {

}
