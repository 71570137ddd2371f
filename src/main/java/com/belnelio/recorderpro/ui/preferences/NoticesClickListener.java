/*
 * Shows the license notices dialog, built from the raw notices resource, each time its preference
 * is clicked, and reports the click as handled.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.preference.Preference;

import com.belnelio.recorderpro.R;

import de.psdev.licensesdialog.LicensesDialog;

class NoticesClickListener implements Preference.OnPreferenceClickListener {
    final RecorderPreferenceActivity activity;

    NoticesClickListener(RecorderPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        new LicensesDialog(activity, R.raw.notices, false, true).show();
        return true;
    }
}
