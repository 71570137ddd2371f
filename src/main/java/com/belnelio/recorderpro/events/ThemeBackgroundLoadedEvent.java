package com.belnelio.recorderpro.events;

/**
 * The theme background is loaded (or there is none).
 */
public class ThemeBackgroundLoadedEvent {
}
