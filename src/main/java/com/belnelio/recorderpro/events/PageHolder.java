/*
 * Event carrier whose single public field holds the requested page index.
 */
package com.belnelio.recorderpro.events;

/**
 * Asks the activity to show a page: 0 is the recorder, 1 the list.
 */
public class PageHolder {
    public int page;

    public PageHolder(int page) {
        this.page = page;
    }
}
