package com.belnelio.recorderpro.events;

/**
 * Asks the list page to collapse its details panel.
 */
public class CollapsePanelEvent {
}
