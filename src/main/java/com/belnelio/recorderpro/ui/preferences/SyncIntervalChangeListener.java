/*
 * Applies a new sync interval: it stores the value as an int under "timeSyncInterval", cancels and
 * reschedules sync through SyncScheduler, and sets the interval summary to the matching label.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.SyncScheduler;

import java.util.Arrays;
import java.util.List;

class SyncIntervalChangeListener implements Preference.OnPreferenceChangeListener {
    final RecorderPreferenceActivity activity;


    SyncIntervalChangeListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {

        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change", "syncInterval",
                newValue.toString());
        SharedPreferences settings = activity.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("timeSyncInterval",
                Integer.parseInt(newValue.toString()));
        // Committed before rescheduling, so the stored interval is already the new one when
        // scheduleSync runs.
        editor.commit();
        // cancelSync is called before scheduleSync, in that order, on every change, even when the
        // chosen value is the same as before.
        SyncScheduler.cancelSync(activity);
        SyncScheduler.scheduleSync(activity);

        List<String> syncSummaries =
                Arrays.asList(activity.getResources().getStringArray(R.array.syncInterval));
        List<String> syncValues =
                Arrays.asList(activity.getResources().getStringArray(R.array.syncIntervalValues));
        // A value at index 2 of syncIntervalValues shows label 2 of syncInterval; a value not
        // found shows label 0.
        int position = syncValues.indexOf(String.valueOf(newValue));
        if (position >= 0) {
            activity.syncIntervalPref.setSummary(syncSummaries.get(position));
        } else {
            activity.syncIntervalPref.setSummary(syncSummaries.get(0));
        }
        return true;
    }
}
