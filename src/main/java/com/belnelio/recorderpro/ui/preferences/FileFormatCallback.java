/*
 * Applies the result of the custom file-name dialog by comparing it with the choice and name that
 * were stored when the dialog opened. Changed values are written to the app preferences and pushed
 * to the settings list through parent.activity.updateFileNameFormat. The name counter is set to 0
 * only when the name differs from the stored one.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.content.SharedPreferences;

import com.belnelio.recorderpro.filemenu.PrefsUtils;

class FileFormatCallback implements StatusListener {
  final FileFormatChangeListener parent;
  final int choice;
  final String format;

  FileFormatCallback(FileFormatChangeListener parent, int choice, String format) {
    this.parent = parent;
    this.choice = choice;
    this.format = format;
  }

  @Override
  public void onStatus(int which, String customname) {
    // Example: opened with choice 2 and name "Talk", (2, "Talk") changes nothing, (3, "Talk")
    // saves 3 and keeps the counter, and (3, "Memo") saves both and sets the counter to 0.
    boolean reset = true;
    // Nothing changes when both the choice and the name are the same
    if (choice == which) {
      if (format.equals(customname)) {
        reset = false;
      }
    } else {
      if (format.equals(customname)) {
        SharedPreferences recorderPrefs = PrefsUtils.getAppPreferences();
        SharedPreferences.Editor editor = recorderPrefs.edit();
        editor.putInt("preference_default_file_format_name_choice", which);
        // A null name leaves the stored string untouched.
        if (customname != null)
          editor.putString("preference_default_file_format_name_string", customname);
        editor.commit();
        parent.activity.updateFileNameFormat(which, customname);
        reset = false;
      }
    }
    if (reset) {
      SharedPreferences recorderPrefs = PrefsUtils.getAppPreferences();
      SharedPreferences.Editor editor = recorderPrefs.edit();
      editor.putInt("preference_default_file_format_name_choice", which);
      if (customname != null)
        editor.putString("preference_default_file_format_name_string", customname);
      editor.putInt("preference_default_file_format_name_count", 0);
      editor.commit();
      parent.activity.updateFileNameFormat(which, customname);
    }
  }
}
