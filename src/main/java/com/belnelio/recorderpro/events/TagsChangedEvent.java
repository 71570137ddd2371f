package com.belnelio.recorderpro.events;

/**
 * The loaded recording's tags changed.
 */
public class TagsChangedEvent {
}
