/*
 * Reacts to a change of the recording format: it stores the new value under "recordingFormat" and
 * switches the format summary between the first two entries of the format array. Only when the new
 * value is "mp3" does it enable and fill in the MP3 bitrate preference; every other value disables
 * it. The format and, for MP3, the current bitrate are logged as preference events, and all edits
 * are committed together at the end.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

class AudioFormatChangeListener implements Preference.OnPreferenceChangeListener {
    final RecorderPreferenceActivity activity;

    AudioFormatChangeListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change", "audioFormat",
                newValue.toString());
        SharedPreferences settings = activity.getSharedPreferences(
                "recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // newValue is stored exactly as given; any value other than "mp3" takes the else branch
        // below.
        editor.putString("recordingFormat", newValue.toString());
        if (newValue.equals("mp3")) {

            // Index 1 of R.array.format is shown for MP3; index 0 is shown for every other format.
            activity.audioFormatPref.setSummary(activity.getResources()
                    .getStringArray(R.array.format)[1]);
            // Enabling the control and storing its current value keeps the saved bitrate equal to
            // what the enabled control shows; that value must parse as an integer or
            // Integer.parseInt throws.
            activity.mp3BitratePref.setEnabled(true);
            // Set a default one
            editor.putInt("mp3bitrate",
                    Integer.parseInt(activity.mp3BitratePref.getValue()));
            List<String> bitrateSummaries = Arrays.asList(activity
                    .getResources().getStringArray(R.array.mp3bitrate));
            List<String> bitrateValues = Arrays.asList(activity.getResources()
                    .getStringArray(R.array.mp3bitrateValues));
            // The summary is found by position: if the current value sits at index 2 of
            // mp3bitrateValues, entry 2 of mp3bitrate is shown, and a value not in the list gets
            // the generic summary string.
            int index = bitrateValues.indexOf(String
                    .valueOf(activity.mp3BitratePref.getValue()));
            if (index >= 0) {
                activity.mp3BitratePref.setSummary(bitrateSummaries
                        .get(index));
            } else {
                activity.mp3BitratePref
                        .setSummary(R.string.preferences_audio_mp3bitrate_summary);
            }
            AnalyticsTracker.logCategoryEventValue(
                    activity, "Preferences", "Change",
                    "mp3bitrate", activity.mp3BitratePref.getValue()
                            );
        } else {
            activity.audioFormatPref.setSummary(activity.getResources()
                    .getStringArray(R.array.format)[0]);
            // For non-MP3 formats the bitrate control is reset to the generic summary and
            // disabled, but the stored "mp3bitrate" is left unchanged.
            activity.mp3BitratePref
                    .setSummary(R.string.preferences_audio_mp3bitrate_summary);
            activity.mp3BitratePref.setEnabled(false);
        }
        // Nothing is written until this commit, so an exception earlier leaves the stored
        // preferences as they were.
        editor.commit();
        return true;
    }
}
