package com.belnelio.recorderpro.ui.preferences;

import android.preference.Preference;

import com.belnelio.recorderpro.R;

/**
 * Every click builds a new instance around the notices raw resource; nothing is cached between
 * clicks.
 */
class NoticesClickListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    NoticesClickListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        new a.b.a.b_2(activity, R.raw.notices, false, true).b();
        return true;
    }
}
