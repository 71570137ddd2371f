/*
 * Restarts cloud authentication when clicked: it logs the event, stores authenticationDone as
 * false and startedAuthentication as true, then calls CloudSync.init with the activity.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.CloudSync;

class DropboxResetListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    DropboxResetListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        AnalyticsTracker.logCategoryEvent(activity, "Preferences",
                "Change", "resetAuthentication");
        SharedPreferences settings = activity.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("authenticationDone", false);
        editor.putBoolean("startedAuthentication", true);
        // The flags are committed before CloudSync.init, so they are already stored when it runs.
        editor.commit();
        CloudSync.init(activity);
        return true;
    }

}
