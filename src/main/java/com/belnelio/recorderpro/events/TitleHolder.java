package com.belnelio.recorderpro.events;

/**
 * Keeps the given reference unchecked, so null passes through; field stays writable.
 */
public class TitleHolder {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
