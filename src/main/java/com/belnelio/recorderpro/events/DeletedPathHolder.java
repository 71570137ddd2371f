/*
 * Event carrier with one public mutable field set by the constructor.
 */
package com.belnelio.recorderpro.events;

/**
 * Path of a recording that was deleted.
 */
public class DeletedPathHolder {
    public String path;

    public DeletedPathHolder(String path) {
        this.path = path;
    }
}
