/*
 * Posted on the default EventBus by the SoundCloud title dialog buttons, always with true.
 */
package com.belnelio.recorderpro.events;

/**
 * Asks the list page to hide (true) or show (false) its player controls.
 */
public class ControlsHiddenHolder {
    public boolean hidden;

    public ControlsHiddenHolder(boolean hidden) {
        this.hidden = hidden;
    }
}
