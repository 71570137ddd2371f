/*
 * Opens the activity's directory chooser dialog when clicked, unless a recording is under way.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class RecordingDirectoryListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    RecordingDirectoryListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Both the recording and the paused state block the choice; only then is a toast shown,
        // and nothing is logged.
        if ((RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING)
                || (RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED)) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.preferences_recordingdirectory_cannot_choose),
                    Toast.LENGTH_SHORT).show();
        } else {
            AnalyticsTracker.logCategoryEvent(activity, "Preferences", "Change", "directory");
            // waitDialog is shown through the activity's fragment manager under the tag
            // "directoryDialog".
            activity.waitDialog.show(activity.getFragmentManager(), "directoryDialog");
        }
        // Returns true in both branches, so the click counts as handled even when it is blocked.
        return true;
    }
}
