/*
 * Opens ThemeGridActivity when its preference is clicked and reports the click as handled; it
 * stores nothing and does not wait for a result.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Intent;
import android.preference.Preference;

import com.belnelio.recorderpro.ui.themes.ThemeGridActivity;

class ThemeGridClickListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    ThemeGridClickListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, ThemeGridActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
