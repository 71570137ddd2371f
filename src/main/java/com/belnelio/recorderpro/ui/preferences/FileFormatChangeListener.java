/*
 * Handles a new selection in the file-name format list. The selected value is parsed as an index
 * into name_formats. The last index opens a custom-name dialog, and its FileFormatCallback, seeded
 * with the stored choice and name, saves the result later. Any other index is saved at once, and
 * the list's entries and summary are refreshed.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.DialogFactory;
import com.belnelio.recorderpro.filemenu.PrefsUtils;

class FileFormatChangeListener implements Preference.OnPreferenceChangeListener {
  final RecorderPreferenceActivity activity;

  FileFormatChangeListener(RecorderPreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    String indexString = (String) newValue;
    AnalyticsTracker.logCategoryEventValue(activity, "Preferences", "Change", "defaultFileNameFormat", indexString);
    // A value that is not a decimal number throws NumberFormatException here, after the analytics
    // event has already been logged.
    int newchoice = Integer.parseInt(indexString);

    // If custom (last item pressed)
    String[] formattedArray = activity.getResources().getStringArray(R.array.name_formats);
    // With five formats, index 4 is the custom entry and takes this branch.
    if (newchoice == formattedArray.length - 1) {
      // The current name and choice, defaulting to the recording label and 0, become the baseline
      // that the callback compares the dialog result against.
      String oldname =
          PrefsUtils.getString("preference_default_file_format_name_string",
              activity.getString(R.string.recorderactivity_status_recording));
      int oldchoice = PrefsUtils.getInt("preference_default_file_format_name_choice", 0);
      DialogFactory.createCustomNameDialog(activity, newchoice, oldname, new FileFormatCallback(this, oldchoice, oldname)).show();
      // Returning false stops the ListPreference from storing the value itself, so what gets saved
      // is decided by the dialog callback.
      return false;
    } else {
      // Saves the choice and updates the summary
      SharedPreferences recorderPrefs = PrefsUtils.getAppPreferences();
      SharedPreferences.Editor editor = recorderPrefs.edit();
      editor.putInt("preference_default_file_format_name_choice", newchoice);
      editor.commit();
      activity.updateFileNameFormat(newchoice, null);
      return true;
    }
  }
}
