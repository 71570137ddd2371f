package com.belnelio.recorderpro.events;

/**
 * Value is fixed only at creation; the public field can still change.
 */
public class EnabledHolder {
    public boolean enabled;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
