package com.belnelio.recorderpro.events;

/**
 * Any int is stored, including zero and negatives; no range check.
 */
public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
