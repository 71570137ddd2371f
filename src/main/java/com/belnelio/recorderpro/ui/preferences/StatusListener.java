/*
 * Callback that reports a status as a numeric code with a message.
 */
package com.belnelio.recorderpro.ui.preferences;

public interface StatusListener {

    void onStatus(int code, String message);
}
