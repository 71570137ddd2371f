/*
 * Event carrier whose one public field holds the renamed file's path.
 */
package com.belnelio.recorderpro.events;

/**
 * New path of a recording that was renamed.
 */
public class RenamedPathHolder {
    public String path;

    public RenamedPathHolder(String path) {
        this.path = path;
    }
}
