/*
 * Turns cloud sync on or off according to the sync checkbox. Turning it on without stored
 * authentication starts authentication under a progress dialog. With authentication already done,
 * it enables the network, interval and location preferences, copies their current values into
 * storage and calls enableSync. Turning it off calls disableSync, stores "disabled" as the sync
 * network and disables the three dependent preferences.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.CloudSync;

class SyncEnabledListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    SyncEnabledListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Logs the state of the enableSyncPref field, while the branch below reads the checkbox
        // found by the "enableSyncPref" key.
        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change", "syncEnabled",
                String.valueOf(activity.enableSyncPref.isChecked()));
        CheckBoxPreference syncPref;
        syncPref = (CheckBoxPreference) activity.findPreference("enableSyncPref");
        SharedPreferences settings = activity.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Defaults to false, so a device that has never authenticated takes the authentication
        // path.
        Boolean authenticationDone = settings.getBoolean(
                "authenticationDone", false);
        if (syncPref.isChecked()) {
            if (!authenticationDone) {
                // Committed before CloudSync.init so the started flag is already stored when it
                // runs.
                editor.putBoolean("startedAuthentication", true);
                editor.commit();
                // The indeterminate dialog is kept in the activity's progressDialog field so other
                // code in the activity can reach it.
                activity.progressDialog = ProgressDialog.show(activity,
                        activity.getResources().getString(R.string.preferences_dropbox_syncdialog_title),
                        activity.getResources().getString(R.string.preferences_dropbox_syncdialog_text),
                        true);
                CloudSync.init(activity);
            } else {
                activity.syncNetworkPref.setEnabled(true);
                activity.syncIntervalPref.setEnabled(true);
                activity.locationPref.setEnabled(true);
                // The interval list value must parse as an integer or this throws before the
                // commit.
                editor.putInt("timeSyncInterval", Integer.parseInt(activity.syncIntervalPref.getValue()));
                editor.putString("sync", activity.syncNetworkPref.getValue());
                editor.commit();
                activity.enableSync();
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getResources().getString(
                                R.string.preferences_autmentication_success),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.disableSync();
            // "disabled" replaces the stored network value, but the network preference keeps its
            // selection, which is written back to "sync" when sync is next enabled with
            // authentication done.
            editor.putString("sync", "disabled");
            editor.commit();
            activity.syncNetworkPref.setEnabled(false);
            activity.syncIntervalPref.setEnabled(false);
            activity.locationPref.setEnabled(false);
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getResources().getString(
                            R.string.preferences_sync_disabled),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
