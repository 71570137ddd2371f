package com.belnelio.recorderpro.events;

/**
 * Asks the recorder page to show the update notice on its welcome card.
 */
public class UpdateNoticeEvent {

}
