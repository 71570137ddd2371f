/*
 * Validates a new audio sample rate before accepting it. The change goes through only when
 * RecorderApplication.recordingState is 0 and the activity's checkAudioRate accepts the parsed
 * value; then the rate summary is set to the matching label. Otherwise a short toast explains why
 * and false is returned, which makes the preference framework discard the new value. Unlike the
 * other change listeners here it writes nothing to SharedPreferences itself.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

class AudioRateChangeListener implements Preference.OnPreferenceChangeListener {
    final RecorderPreferenceActivity activity;

    AudioRateChangeListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AnalyticsTracker.logCategoryEventValue(activity,
                "Preferences", "Change",
                "audioRate", newValue.toString());
        // Starts false so that both rejecting branches fall through to it unchanged.
        boolean returnCode = false;
        // The rate may only be changed while the recording state is 0
        if (RecorderApplication.recordingState == 0) {
            // Throws NumberFormatException if the value is not a decimal integer.
            int audioRateIntValue = Integer.parseInt(newValue.toString());
            if (activity.checkAudioRate(audioRateIntValue)) {
                List<String> rateSummaries =
                        Arrays.asList(activity.getResources().getStringArray(R.array.rate));
                List<String> rateValues =
                        Arrays.asList(activity.getResources().getStringArray(R.array.rateValues));
                // Labels are looked up by position; a value missing from rateValues shows the
                // first label rather than keeping the old summary.
                int position = rateValues.indexOf(String.valueOf(newValue));
                if (position >= 0) {
                    activity.audioRatePref.setSummary(rateSummaries.get(position));
                } else {
                    activity.audioRatePref.setSummary(rateSummaries.get(0));
                }
                returnCode = true;
            } else {
                Toast.makeText(
                        activity.getApplicationContext(),
                        activity.getResources().getString(
                                R.string.preferences_audiorate_failure),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(
                    activity.getApplicationContext(),
                    activity.getResources().getString(
                            R.string.preferences_audio_audiorate_cannot_change),
                    Toast.LENGTH_SHORT).show();
        }
        // false rejects the new value and true accepts it.
        return returnCode;
    }
}
