/*
 * Wraps one boolean visibility flag in a public field that callers may reassign.
 */
package com.belnelio.recorderpro.events;

public class VisibleHolder {
    public boolean visible;

    public VisibleHolder(boolean visible) {
        this.visible = visible;
    }
}
