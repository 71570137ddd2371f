/*
 * Holds one app-wide CloudService and stores the results of a finished Dropbox sign-in. init
 * replaces cloudService, sets it up and starts AndroidAuthSession authentication. saveAccessKeys
 * comes afterwards: it writes the key pair to the "prefs" file and the chosen sync settings to
 * "recorderpro".
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import com.dropbox.client2.android.AndroidAuthSession;
import com.belnelio.recorderpro.audio.CloudService;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;

public class CloudSync {
    public static CloudService cloudService;

    /**
     * Each call builds a fresh CloudService and replaces the static one.
     */
    public static void init(Context context) {
        cloudService = new CloudService();
        cloudService.setup(context);
        ((AndroidAuthSession) cloudService.dropboxApi.getSession()).startAuthentication(context);
    }

    public static void saveAccessKeys(Context context, RecorderPreferenceActivity recorderPreference, String accessKey, String accessSecret) {
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ACCESS_KEY", accessKey);
        editor.putString("ACCESS_SECRET", accessSecret);
        // The key pair is committed before the sync settings are read, so it stays saved even if
        // the lines below throw.
        editor.commit();
        SharedPreferences appPrefs = context.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
        SharedPreferences.Editor appEditor = appPrefs.edit();
        appEditor.putBoolean("authenticationDone", true);
        ListPreference syncNetworkPreference = (ListPreference) recorderPreference.findPreference("syncNetwork");
        ListPreference syncIntervalPreference = (ListPreference) recorderPreference.findPreference("syncInterval");
        // syncInterval must hold an integer string; otherwise Integer.parseInt throws
        // NumberFormatException and neither sync setting is committed.
        appEditor.putInt("timeSyncInterval", Integer.parseInt(syncIntervalPreference.getValue()));
        appEditor.putString("sync", syncNetworkPreference.getValue());
        appEditor.commit();
    }

}
