package com.belnelio.recorderpro.events;

/**
 * Null or empty names are stored unchecked; the public field stays writable.
 */
public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
