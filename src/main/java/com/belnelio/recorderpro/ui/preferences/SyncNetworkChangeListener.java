/*
 * Stores a new sync network choice as a string under "sync" and sets the network summary to the
 * matching label. Unlike SyncIntervalChangeListener, it does not reschedule sync.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

class SyncNetworkChangeListener implements Preference.OnPreferenceChangeListener {
    final RecorderPreferenceActivity activity;

    SyncNetworkChangeListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {

        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change", "syncNetwork",
                newValue.toString());
        SharedPreferences settings = activity.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // This is the same key SyncEnabledListener sets to "disabled" when sync is turned off, so
        // a change here overwrites that value.
        editor.putString("sync", newValue.toString());
        editor.commit();

        List<String> syncSummaries =
                Arrays.asList(activity.getResources().getStringArray(R.array.syncNetwork));
        List<String> syncValues =
                Arrays.asList(activity.getResources().getStringArray(R.array.syncNetworkValues));
        // Matched by position in syncNetworkValues; a value not found shows the first label, so
        // the summary always shows some label.
        int position = syncValues.indexOf(String.valueOf(newValue));
        if (position >= 0) {
            activity.syncNetworkPref.setSummary(syncSummaries.get(position));
        } else {
            activity.syncNetworkPref.setSummary(syncSummaries.get(0));
        }
        // The change is always accepted.
        return true;
    }
}
