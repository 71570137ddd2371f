/*
 * Mirrors the analytics checkbox into three places when it is clicked: the stored
 * "enableAnalytics" flag in the "recorderpro" preferences, the static
 * RecorderApplication.isAnalyticsEnabled, and the GoogleAnalytics instance obtained for the
 * application context.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.belnelio.recorderpro.RecorderApplication;

class AnalyticsPreferenceListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    AnalyticsPreferenceListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        SharedPreferences settings = activity.getSharedPreferences(
                "recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The value passed to b is always the opposite of the stored flag: checked stores true and
        // passes false, unchecked stores false and passes true.
        if (activity.analyticsPref.isChecked()) {
            editor.putBoolean("enableAnalytics", true);
            RecorderApplication.isAnalyticsEnabled = true;
            GoogleAnalytics.a(activity.getApplicationContext()).b(false);
        } else {
            editor.putBoolean("enableAnalytics", false);
            RecorderApplication.isAnalyticsEnabled = false;
            GoogleAnalytics.a(activity.getApplicationContext()).b(true);
        }
        // Both branches write through one editor, so a single commit here saves whichever flag was
        // put.
        editor.commit();
        // Returning true marks the click as handled.
        return true;
    }

}
