/*
 * Builds the settings screen from the recorderpreferences XML, binds each preference to a field
 * and attaches a listener object to each one. Stored values live in the "recorderpro"
 * SharedPreferences, read directly or through PrefsUtils, and updateSummaries,
 * populateFileNameFormats and updateFileNameFormat turn them into list summaries. onResume and
 * onActivityResult finish cloud sign-in: a SoundCloud token from the launching intent, a Dropbox
 * session held by CloudSync.cloudService, or a Drive result. Success enables the sync controls and
 * failure resets them. enableSync and disableSync switch the NetworkReceiver component and
 * SyncScheduler together, and checkAudioRate probes AudioRecord for a usable rate.
 */
package com.belnelio.recorderpro.ui.preferences;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import b.a.a.a.a_2;
import b.a.a.a.k;

import com.dropbox.client2.c.p;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.CloudService;
import com.belnelio.recorderpro.audio.NetworkReceiver;
import com.belnelio.recorderpro.audio.SoundcloudService;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.CloudSync;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.Logger;
import com.belnelio.recorderpro.filemenu.PrefsUtils;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.filemenu.SyncScheduler;

import java.util.Arrays;
import java.util.List;

/**
 * Preference activity associated with settings of Skyro.
 */
public class RecorderPreferenceActivity extends PreferenceActivity implements k {
  /**
   * Request code compared with the one passed to onActivityResult.
   */
  public final int requestCode = 1000;
  private boolean pendingFlag = false;
  public Preference soundcloudAuthPref;
  public Preference directoryPref;
  public Preference themePreference;
  public ListPreference fileNameFormatPref;
  public CheckBoxPreference locationPref;
  public CheckBoxPreference analyticsPref;
  /**
   * This class only dismisses it, and only when it is set and showing, after a sign-in attempt
   * ends.
   */
  public ProgressDialog progressDialog;
  public ListPreference syncNetworkPref;
  public ListPreference syncIntervalPref;
  public CheckBoxPreference enableSyncPref;
  public Preference resetAuthPref;
  public ListPreference audioRatePref;
  public ListPreference audioFormatPref;
  public ListPreference mp3BitratePref;
  public Preference licensesPref;
  /**
   * Created in onCreate from the cached directory, dismissed by a and b, and rebuilt by a after
   * each directory change.
   */
  a_2 waitDialog = null;

  /**
   * Preferences must be added from the resource before any findPreference call, or every lookup
   * returns null and the listener calls below throw NullPointerException.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(R.string.recorderactivity_menu_settings);
    addPreferencesFromResource(R.xml.recorderpreferences);

    themePreference = findPreference("changeTheme");
    fileNameFormatPref = (ListPreference) findPreference("changeDefaultFileNameFormat");

    enableSyncPref = (CheckBoxPreference) findPreference("enableSyncPref");
    audioRatePref = (ListPreference) findPreference("audioRate");
    audioFormatPref = (ListPreference) findPreference("audioFormat");
    mp3BitratePref = (ListPreference) findPreference("mp3bitrate");
    syncNetworkPref = (ListPreference) findPreference("syncNetwork");
    syncIntervalPref = (ListPreference) findPreference("syncInterval");
    resetAuthPref = findPreference("resetAuthentication");
    analyticsPref = (CheckBoxPreference) findPreference("enableAnalytics");
    soundcloudAuthPref = findPreference("authenticateSoundcloud");

    locationPref = (CheckBoxPreference) findPreference("enableLocation");
    directoryPref = findPreference("changeDirectory");
    licensesPref = findPreference("opensourcelicenses");
    // Runs after directoryPref is found, so the summary shows the cached directory from the start.
    updateDirectorySummary();

    this.waitDialog = a_2.a("Skyro", RecordingDirectory.getCachedDirectory());

    // Summaries and the file-name list are filled from stored values before any listener is
    // attached.
    updateSummaries();
    populateFileNameFormats();

    // Each listener receives this activity; FileFormatChangeListener, for one, calls
    // updateFileNameFormat through it.
    fileNameFormatPref.setOnPreferenceChangeListener(new FileFormatChangeListener(this));
    themePreference.setOnPreferenceClickListener(new ThemeGridClickListener(this));
    audioRatePref.setOnPreferenceChangeListener(new AudioRateChangeListener(this));
    audioFormatPref.setOnPreferenceChangeListener(new AudioFormatChangeListener(this));
    mp3BitratePref.setOnPreferenceChangeListener(new Mp3BitrateChangeListener(this));
    syncIntervalPref.setOnPreferenceChangeListener(new SyncIntervalChangeListener(this));
    syncNetworkPref.setOnPreferenceChangeListener(new SyncNetworkChangeListener(this));
    resetAuthPref.setOnPreferenceClickListener(new DropboxResetListener(this));
    enableSyncPref.setOnPreferenceClickListener(new SyncEnabledListener(this));
    analyticsPref.setOnPreferenceClickListener(new AnalyticsPreferenceListener(this));
    soundcloudAuthPref.setOnPreferenceClickListener(new SoundCloudConnectListener(this));
    directoryPref.setOnPreferenceClickListener(new RecordingDirectoryListener(this));
    licensesPref.setOnPreferenceClickListener(new NoticesClickListener(this));
  }

  /**
   * The analytics start and stop calls are paired with the visible lifetime of this screen.
   */
  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsTracker.trackActivityStart(this, this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    AnalyticsTracker.trackActivityStop(this, this);
  }

  /**
   * Runs on each return to the screen, so the theme and format state are read again and any
   * pending cloud sign-in is completed here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // A missing background or the value "default" both show "Default theme"; any other value shows
    // the saved theme_name, or "Custom theme" if none is stored.
    String bg = PrefsUtils.getString("theme_background");
    String prefSummary;
    if (bg == null) {
      prefSummary = "Default theme";
    } else if (bg.equals("default")) {
      prefSummary = "Default theme";
    } else {
      prefSummary = PrefsUtils.getString("theme_name", "Custom theme");
    }
    themePreference.setSummary(prefSummary);

    // The bitrate list can only be used for non-WAV formats, which matches the rule in
    // updateSummaries.
    String audioFormat = audioFormatPref.getValue();
    if (audioFormat.equals("wav")) {
      mp3BitratePref.setEnabled(false);
    } else {
      mp3BitratePref.setEnabled(true);
    }

    // When isSoundCloudLinked is set, the launching intent's data is read as a SoundCloud
    // redirect. On success the flag is cleared and isSoundCloudActive is set, so this block runs
    // once per link.
    if (RecorderApplication.isSoundCloudLinked) {
      try {
        // The access token is read from the fragment of the redirect URI
        Uri uri = Uri.parse(getIntent().getDataString());
        String fragment = uri.getFragment();
        // The token is the text between the first "=" and the last "&" of the fragment, so
        // "access_token=abc&scope=x" gives "abc". A fragment without "&" makes subSequence throw,
        // and the catch below logs it.
        String accessToken = String.valueOf(
            fragment.subSequence(fragment.indexOf("=") + 1, fragment.lastIndexOf("&")));
        SharedPreferences recorderDropboxPrefs =
            getSharedPreferences("recorderpro", MODE_PRIVATE);
        SharedPreferences.Editor editor = recorderDropboxPrefs.edit();
        editor.putBoolean("soundcloud_activeaccount", true);
        editor.putString("soundcloud_access_token", accessToken);
        // The authorization code comes from the query string, not from the fragment.
        editor.putString("soundcloud_code", uri.getQueryParameter("code"));
        editor.commit();
        RecorderApplication.isSoundCloudActive = true;
        RecorderApplication.isSoundCloudLinked = false;
        // The push sync starts only after the token and flags are committed.
        startSoundcloudSync();

      } catch (Exception e) {
        // Any failure leaves isSoundCloudLinked set, so parsing is tried again on the next resume.
        ErrorLogger.logError(e);
      }
    } else {
      // Without a pending SoundCloud link, the stored audio rate is restored and the Dropbox
      // session, if there is one, is checked.
      SharedPreferences recorderPrefs = this.getSharedPreferences("recorderpro",
          MODE_PRIVATE);
      SharedPreferences.Editor editor = recorderPrefs.edit();
      int rate = recorderPrefs.getInt("audioRate", -1);
      // -1 means no rate has been stored, for example before checkAudioRate has succeeded, so the
      // list keeps its own value.
      if (rate != -1) {
        audioRatePref.setValue(String.valueOf(rate));
      }
      // Both CloudSync.cloudService and its dropboxApi are needed to reach the session. When
      // cloudService is null nothing below runs, and when dropboxApi is null the last else branch
      // treats a started sign-in as failed.
      if (CloudSync.cloudService != null)
        if (CloudSync.cloudService.dropboxApi != null) {
          com.dropbox.client2.android.a_2 session =
              (com.dropbox.client2.android.a_2) CloudSync.cloudService.dropboxApi.a();

          // The success path hides progressDialog and clears startedAuthentication, as the failure
          // path does, so a finished attempt is not treated as pending again.
          if (session.a()) {
            try {
              session.b();
              if (progressDialog != null)
                if (progressDialog.isShowing())
                  progressDialog.dismiss();

              SharedPreferences.Editor recorderpref = recorderPrefs.edit();
              recorderpref.putBoolean("startedAuthentication", false);
              recorderpref.commit();
              // The toast, enabling the controls, saving the tokens and enableSync all run only
              // while authenticationDone is false.
              Boolean authenticationDone = recorderPrefs.getBoolean("authenticationDone", false);
              if (!authenticationDone) {
                String exceptionMessage = getResources().getString(
                    R.string.preferences_autmentication_success2);

                Toast.makeText(this, exceptionMessage, Toast.LENGTH_SHORT)
                    .show();
                p tokens = session.d();
                syncNetworkPref.setEnabled(true);
                syncIntervalPref.setEnabled(true);
                resetAuthPref.setEnabled(true);

                // The interval list holds strings, so a value of "30" is saved as the int 30; the
                // network value is saved unchanged under "sync".
                editor.putInt("timeSyncInterval", Integer.parseInt(syncIntervalPref.getValue()));
                editor.putString("sync", syncNetworkPref.getValue());

                editor.commit();
                // Saves the access tokens
                CloudSync.saveAccessKeys(this, this, tokens.a, tokens.b);
                // Runs after the keys are saved: it turns on the network receiver, schedules
                // syncing and starts CloudService if it is not already syncing.
                enableSync();
              }
            } catch (IllegalStateException e) {
              String exceptionMessage = getResources().getString(
                  R.string.preferences_autmentication_failure2)
                  + e.getLocalizedMessage();
              ErrorLogger.logError(e);
              Toast.makeText(getApplicationContext(), exceptionMessage, Toast.LENGTH_SHORT)
                  .show();
              ErrorLogger.logError(e);
            }
          } else {
            // Without a finished session, failure is reported only if a sign-in was marked as
            // started; otherwise the screen is left as it is.
            Boolean authenticationStarted = recorderPrefs.getBoolean("startedAuthentication", false);
            if (authenticationStarted) {

              // Authentication was started but did not succeed
              if (progressDialog != null)
                if (progressDialog.isShowing())
                  progressDialog.dismiss();

              String exceptionMessage = getResources().getString(
                  R.string.preferences_autmentication_failure3);

              Toast.makeText(this, exceptionMessage, Toast.LENGTH_SHORT)
                  .show();

              // The sync controls are disabled and unchecked, and sync is switched off both in
              // storage and in the scheduler, the same as in the dropboxApi-null branch below.
              syncNetworkPref.setEnabled(false);
              syncIntervalPref.setEnabled(false);
              resetAuthPref.setEnabled(false);
              enableSyncPref.setChecked(false);

              SharedPreferences.Editor recorderpref = recorderPrefs.edit();
              recorderpref.putBoolean("authenticationDone", false);
              recorderpref.putString("sync", "disabled");
              recorderpref.putBoolean("startedAuthentication", false);

              recorderpref.commit();
              disableSync();
            }
          }
        } else {
          // Same failure handling as above, except that no progressDialog is dismissed.
          Boolean authenticationStarted = recorderPrefs.getBoolean("startedAuthentication", false);
          if (authenticationStarted) {
            String exceptionMessage = getResources().getString(
                R.string.preferences_autmentication_failure3);

            Toast.makeText(this, exceptionMessage, Toast.LENGTH_SHORT)
                .show();

            syncNetworkPref.setEnabled(false);
            syncIntervalPref.setEnabled(false);
            resetAuthPref.setEnabled(false);
            enableSyncPref.setChecked(false);

            SharedPreferences.Editor recorderpref = recorderPrefs.edit();
            recorderpref.putBoolean("authenticationDone", false);
            recorderpref.putString("sync", "disabled");
            recorderpref.putBoolean("startedAuthentication", false);

            recorderpref.commit();
            disableSync();
          }
        }
    }
  }

  /**
   * Tests audioRecord for audio rate compatibility
   */
  boolean checkAudioRate(int audiorate) {
    // Formats are tried 16-bit first and channels mono first, and the first combination that
    // initialises wins. If 16-bit mono works, its rate, channel and format are stored, and stereo
    // and 8-bit are never probed.
    short[] formats = {AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
    short[] channels = {AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};
    for (short audioformat : formats) { // Work on all formats
      for (short channel : channels) { // Work on all channels
        try {
          Logger.logInfo("[checkAudioRate] trying: c:" + channel + ", f:"
              + audioformat + ", r:" + audiorate);

          // getMinBufferSize returns ERROR_BAD_VALUE for a combination the device rejects, which
          // skips straight to the next one.
          int size = AudioRecord.getMinBufferSize(audiorate, channel, audioformat);

          if (size == AudioRecord.ERROR_BAD_VALUE) {
            continue;
          }
          // The probe uses the minimum buffer size; only its state after construction matters.
          AudioRecord recorder =
              new AudioRecord(AudioSource.MIC, audiorate, channel, audioformat, size);
          if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            SharedPreferences recorderPrefs =
                getSharedPreferences("recorderpro", MODE_PRIVATE);

            SharedPreferences.Editor recorderPrefsEditor = recorderPrefs.edit();

            recorderPrefsEditor.putInt("audioRate", audiorate);
            recorderPrefsEditor.putInt("audioChannelConfig", channel);
            // The channel and encoding constants are stored as ints next to the rate, so the three
            // keys describe one combination that initialised.
            recorderPrefsEditor.putInt("audioFormat", audioformat);

            recorderPrefsEditor.commit();

            // The probe is released before returning, so it does not keep holding the microphone.
            recorder.release();
            // While recordingState is 0, the shared AudioService.audioRecord is released and
            // cleared; in any other state it is left in place.
            if (RecorderApplication.recordingState == 0) {
              if (AudioService.audioRecord != null) {
                AudioService.audioRecord.release();
                AudioService.audioRecord = null;
              }
            }
            return true;
          }
          // A probe that did not initialise is released before the next combination.
          recorder.release();
        } catch (Exception e) {
          // An exception from one combination is logged, and the loop moves on to the next one.
          ErrorLogger.logError(e);
          Logger.logWarning(e.getMessage());
        }
      }
    }
    // Reached only when none of the four combinations initialised, in which case nothing is
    // stored.
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent results) {
    // The body runs only when the request code is not 1000 and the result is not RESULT_OK. The
    // outcome is then chosen by RecorderApplication.isDriveAuthenticated, not by the result code.
    if (requestCode != this.requestCode && resultCode != RESULT_OK) {
      if (progressDialog != null)
        if (progressDialog.isShowing())
          progressDialog.dismiss();

      if (RecorderApplication.isDriveAuthenticated) {
        Toast.makeText(this,
            "Congratulations, drive authentication was successful", Toast.LENGTH_LONG).show();
        SharedPreferences recorderPrefs =
            getSharedPreferences("recorderpro", MODE_PRIVATE);
        SharedPreferences.Editor editor = recorderPrefs.edit();
        // Success records "drive" as the sync type and saves the current interval and network
        // choices, as the Dropbox success path does.
        editor.putString("syncType", "drive");
        syncNetworkPref.setEnabled(true);
        syncIntervalPref.setEnabled(true);
        resetAuthPref.setEnabled(true);

        editor.putInt("timeSyncInterval", Integer.parseInt(syncIntervalPref.getValue()));
        editor.putString("sync", syncNetworkPref.getValue());

        editor.commit();

      } else {
        // Failure resets the same controls and keys as a failed Dropbox sign-in, but does not call
        // disableSync.
        String exceptionMessage = getResources().getString(
            R.string.preferences_autmentication_failure);

        Toast.makeText(this, exceptionMessage, Toast.LENGTH_LONG).show();

        syncNetworkPref.setEnabled(false);
        syncIntervalPref.setEnabled(false);
        resetAuthPref.setEnabled(false);
        enableSyncPref.setChecked(false);
        SharedPreferences recorderPrefs =
            getSharedPreferences("recorderpro", MODE_PRIVATE);
        SharedPreferences.Editor recorderpref = recorderPrefs.edit();
        recorderpref.putBoolean("authenticationDone", false);
        recorderpref.putString("sync", "disabled");
        recorderpref.putBoolean("startedAuthentication", false);

        recorderpref.commit();
      }
    }
  }

  /**
   * Starts SoundcloudService with the method "push"; onResume calls it once a SoundCloud token has
   * been stored.
   */
  public void startSoundcloudSync() {
    Intent soundcloudService = new Intent(this, SoundcloudService.class);
    soundcloudService.putExtra("method", "push");
    startService(soundcloudService);
  }

  /**
   * A non-null result is taken as the new recording directory: it is saved, the summary is
   * refreshed and waitDialog is replaced by one built from the updated cached directory. A null
   * result only dismisses the dialog.
   */
  @Override
  public void a(String results) {
    try {
      // With no waitDialog, the result is ignored, even when it is a new directory.
      if (waitDialog != null) {
        if (results != null) {
          RecordingDirectory.setDirectory(results);
          updateDirectorySummary();
          waitDialog.dismiss();
          waitDialog = null;
          this.waitDialog = a_2.a("Skyro", RecordingDirectory.getCachedDirectory());
        } else {
          waitDialog.dismiss();
        }
      }
    } catch (Exception e) {
      // Failures while saving or rebuilding are only logged, which can leave waitDialog null after
      // it has been dismissed.
      ErrorLogger.logError(e);
    }
  }

  /**
   * Dismisses waitDialog but keeps the reference, whereas a given a directory replaces it.
   */
  @Override
  public void b() {
    if (waitDialog != null)
      waitDialog.dismiss();
  }

  /**
   * The null check covers a layout that has no changeDirectory preference.
   */
  private void updateDirectorySummary() {
    if (directoryPref != null)
      directoryPref.setSummary(RecordingDirectory.getCachedDirectory());
  }

  /**
   * Initializes the sync service and enables it.
   */
  final void enableSync() {
    // CloudService is started at once only when CloudService.isSyncing is false; otherwise the
    // running sync is left to continue.
    enableNetworkReceiver();
    SyncScheduler.scheduleSync(this);
    if (!CloudService.isSyncing) {
      startCloudSync();
    }
  }

  /**
   * Disables the sync service
   */
  final void disableSync() {
    // Reverses enableSync, except that a running CloudService is not stopped.
    disableNetworkReceiver();
    SyncScheduler.cancelSync(this);
  }

  private void enableNetworkReceiver() {
    // DONT_KILL_APP lets the component state change without killing the app process.
    ComponentName receiverName = new ComponentName(getApplicationContext(), NetworkReceiver.class);
    PackageManager pm = getPackageManager();
    pm.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  private void disableNetworkReceiver() {
    ComponentName receiverName = new ComponentName(getApplicationContext(), NetworkReceiver.class);
    PackageManager pm = getPackageManager();

    pm.setComponentEnabledSetting(receiverName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }

  /**
   * With sync off, the three sync controls are disabled and given fixed summaries. With sync on,
   * each list's stored value is looked up in its values array, and the label at the same index
   * becomes the summary.
   */
  private void updateSummaries() {
    if (!enableSyncPref.isChecked()) {
      syncNetworkPref.setEnabled(false);
      syncIntervalPref.setEnabled(false);
      resetAuthPref.setEnabled(false);
      syncNetworkPref.setSummary(R.string.preferences_onlinesync_enablewifi_summary);
      syncIntervalPref.setSummary(R.string.preferences_onlinesync_syncinterval_summary);
    } else {

      List<String> networkSyncArray =
          Arrays.asList(getResources().getStringArray(R.array.syncNetwork));
      List<String> networkSyncValues =
          Arrays.asList(getResources().getStringArray(R.array.syncNetworkValues));
      // A null value becomes the string "null", which is not in the values array, so the first
      // label is shown.
      int ntSyncIndex = networkSyncValues.indexOf(String.valueOf(syncNetworkPref.getValue()));
      if (ntSyncIndex >= 0) {
        syncNetworkPref.setSummary(networkSyncArray.get(ntSyncIndex));
      } else {
        syncNetworkPref.setSummary(networkSyncArray.get(0));
      }

      List<String> syncIntervalArray =
          Arrays.asList(getResources().getStringArray(R.array.syncInterval));
      List<String> syncIntervalValues =
          Arrays.asList(getResources().getStringArray(R.array.syncIntervalValues));
      int intervalIndex = syncIntervalValues.indexOf(String.valueOf(syncIntervalPref.getValue()));
      if (intervalIndex >= 0) {
        syncIntervalPref.setSummary(syncIntervalArray.get(intervalIndex));
      } else {
        syncIntervalPref.setSummary(syncIntervalArray.get(0));
      }
    }

    // WAV shows the first format label and disables the bitrate list; any other value shows the
    // second label.
    String format = audioFormatPref.getValue();
    if (format.equals("wav")) {
      audioFormatPref.setSummary(getResources().getStringArray(R.array.format)[0]);
      mp3BitratePref.setEnabled(false);
      mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
    } else {
      audioFormatPref.setSummary(getResources().getStringArray(R.array.format)[1]);
      mp3BitratePref.setEnabled(true);
      // A stored bitrate of -1, or one that is not in mp3bitrateValues, falls back to the generic
      // bitrate summary.
      int bitRate = PrefsUtils.getInt("mp3bitrate");
      if (bitRate != -1) {
        List<String> rateArray =
            Arrays.asList(getResources().getStringArray(R.array.mp3bitrate));
        List<String> rateValues =
            Arrays.asList(getResources().getStringArray(R.array.mp3bitrateValues));
        int index = rateValues.indexOf(String.valueOf(bitRate));
        if (index >= 0) {
          mp3BitratePref.setSummary(rateArray.get(index));
        } else {
          mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
        }
      } else {
        mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
      }
    }

    // The audio rate summary is refreshed on every call, falling back to the first rate label when
    // the value is not listed.
    List<String> rateArray =
        Arrays.asList(getResources().getStringArray(R.array.rate));
    List<String> rateValues =
        Arrays.asList(getResources().getStringArray(R.array.rateValues));
    int index = rateValues.indexOf(String.valueOf(audioRatePref.getValue()));
    if (index >= 0) {
      audioRatePref.setSummary(rateArray.get(index));
    } else {
      audioRatePref.setSummary(rateArray.get(0));
    }
  }

  /**
   * Starts CloudService with the method "sync".
   */
  private void startCloudSync() {
    Intent cloudManager = new Intent(this, CloudService.class);
    cloudManager.putExtra("method", "sync");
    startService(cloudManager);
  }

  /**
   * Loads the filename formats in the ListPreference
   */
  private void populateFileNameFormats() {
    // The stored choice indexes both arrays, so it must be below their length. The custom slot
    // shows the stored name, which defaults to the recording label.
    int choice = PrefsUtils.getInt("preference_default_file_format_name_choice", 0);
    String defaultName =
        PrefsUtils.getString("preference_default_file_format_name_string",
            getString(R.string.recorderactivity_status_recording));
    String[] formattedArray = getResources().getStringArray(R.array.name_formats);
    String[] indicesArray = getResources().getStringArray(R.array.name_formats_values);
    // The last entry is the custom slot: with a stored name "Memo", the list's last label reads
    // "Memo" instead of the resource text.
    formattedArray[formattedArray.length - 1] = defaultName;

    fileNameFormatPref.setEntries(formattedArray);
    fileNameFormatPref.setEntryValues(indicesArray);
    // The default, the value and the summary all follow the same index, so the list opens with the
    // stored choice selected.
    fileNameFormatPref.setDefaultValue(indicesArray[choice]);

    fileNameFormatPref.setValue(indicesArray[choice]);
    fileNameFormatPref.setSummary(formattedArray[choice]);
  }

  /**
   * Updates the last entry in the filename format list, and sets the summary.
   */
  final
  void updateFileNameFormat(int which, String customname) {
    String[] formattedArray = getResources().getStringArray(R.array.name_formats);
    String[] indicesArray = getResources().getStringArray(R.array.name_formats_values);

    // The custom slot shows customname when one is given, otherwise the saved custom name, so it
    // reflects either the dialog input or the stored value.
    if (customname != null) {
      formattedArray[formattedArray.length - 1] = customname;
    } else {
      String defaultName = getString(R.string.recorderactivity_status_recording);
      formattedArray[formattedArray.length - 1] =
          PrefsUtils.getString("preference_default_file_format_name_string", defaultName);
    }

    fileNameFormatPref.setEntries(formattedArray);
    fileNameFormatPref.setEntryValues(indicesArray);
    // which must be a valid index into name_formats_values.
    fileNameFormatPref.setDefaultValue(indicesArray[which]);

    fileNameFormatPref.setValue(indicesArray[which]);
    fileNameFormatPref.setSummary(formattedArray[which]);
  }

  /**
   * The home arrow closes this screen, and every item, handled or not, is reported as consumed by
   * returning true.
   */
  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
    }
    return true;
  }
}
