/*
 * Stores a newly chosen MP3 bitrate as an int under "mp3bitrate", logs it as a preference event,
 * and shows the matching label as the bitrate summary.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

class Mp3BitrateChangeListener implements Preference.OnPreferenceChangeListener {
    final RecorderPreferenceActivity activity;

    Mp3BitrateChangeListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change", "mp3bitrate",
                newValue.toString());
        SharedPreferences settings = activity.getSharedPreferences(
                "recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Parsed from the string value; a non-numeric value throws before anything is committed.
        editor.putInt("mp3bitrate",
                Integer.parseInt(newValue.toString()));
        editor.commit();
        List<String> bitrateSummaries = Arrays.asList(activity.getResources()
                .getStringArray(R.array.mp3bitrate));
        List<String> bitrateValues = Arrays.asList(activity.getResources()
                .getStringArray(R.array.mp3bitrateValues));
        // Position i in mp3bitrateValues picks label i in mp3bitrate, so a value at index 3 shows
        // label 3; an unknown value gets the generic summary string, the same fallback
        // AudioFormatChangeListener uses.
        int index = bitrateValues.indexOf(String.valueOf(newValue));
        if (index >= 0) {
            activity.mp3BitratePref.setSummary(bitrateSummaries.get(index));
        } else {
            activity.mp3BitratePref
                    .setSummary(R.string.preferences_audio_mp3bitrate_summary);
        }
        // The change is always accepted.
        return true;
    }
}
