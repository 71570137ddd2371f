/*
 * Robolectric tests that open the settings screen from the main activity and pick entries in its
 * list dialogs and in the folder chooser. Each choice is checked in three places: the preference
 * summary, the "recorderpro" shared preferences, and the next recording's rate, folder and file
 * name. The app keeps state in statics (RecorderApplication.recordingState,
 * AudioService.audioRecord, the analytics flags), so tearDown releases the recorder and resets
 * AppHost. Call order matters: openSettings pauses main before settings start, and recordAndStop
 * reverses that before pressing record.
 */
package com.belnelio.recorderpro.ui.preferences;

import static com.belnelio.recorderpro.AppHost.clickPreference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings opened from the main screen's menu; each choice is stored, shown and used. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * Kept in a field because recordAndStop resumes this same main screen after the settings screen.
   */
  private ActivityController<RecorderActivity> main;
  /**
   * Set by openSettings; recordAndStop pauses it to bring main back to the front.
   */
  private ActivityController<RecorderPreferenceActivity> settings;

  @Before
  public void setUp() {
    AppHost.freshBus();
  }

  @After
  public void tearDown() {
    // audioRecord is a static left set by any test that records, so it is released here rather
    // than carried into the next test.
    if (AudioService.audioRecord != null) {
      AudioService.audioRecord.release();
    }
    AppHost.reset();
    GoogleAnalytics.a(null).b(false);
  }

  private RecorderPreferenceActivity openSettings() {
    // Main is started, then paused before settings start, as it would be when left through its
    // menu.
    main = AppHost.startMain();
    main.pause();
    settings = AppHost.openSettings(main.get());
    AppHost.idle();
    return settings.get();
  }

  /** Picks an entry in the open list dialog. */
  private static void choose(int index) {
    // Works on whichever dialog was shown last, so it must directly follow the click that opened a
    // list preference; getView builds the row view, and index serves as both position and id.
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    AppHost.idle();
  }

  /** The chooser stand-in's folder list. */
  private static ListView folders(AlertDialog chooser) {
    // Child 0 of the chooser's content is the path TextView and child 1 is the folder ListView.
    return (ListView) ((ViewGroup) shadowOf(chooser).getView()).getChildAt(1);
  }

  /** Back on the main screen: record, stop, and wait for the recorder to finish. */
  private void recordAndStop() {
    // Settings must be paused and main resumed before the record and stop buttons are used on
    // main.
    settings.pause();
    main.resume();
    AppHost.idle();
    main.get().findViewById(R.id.recorderpage_record).performClick();
    // The state changes after the click rather than during it, so the test polls with waitFor
    // instead of checking once.
    assertTrue(AppHost.waitFor(() -> RecorderApplication.recordingState
        == RecorderApplication.STATE_RECORDING));
    // Lets the recording run for a while before stop is pressed.
    AppHost.settle(200);
    main.get().findViewById(R.id.recorderpage_stop).performClick();
    // 0 is the state once stopping has finished.
    assertTrue(AppHost.waitFor(() -> RecorderApplication.recordingState == 0));
  }

  @Test
  public void choicesAreStoredShownAndUsedByTheNextRecording() {
    RecorderPreferenceActivity a = openSettings();
    SharedPreferences app = a.getSharedPreferences("recorderpro", 0);
    // Defaults: sync is off, so its network setting is disabled; the MP3 bitrate stays disabled
    // until MP3 is chosen.
    assertEquals("Default theme", a.themePreference.getSummary());
    assertFalse(a.enableSyncPref.isChecked());
    assertFalse(a.syncNetworkPref.isEnabled());
    assertFalse(a.mp3BitratePref.isEnabled());

    clickPreference(a, "changeDefaultFileNameFormat");
    choose(3);
    // Entry 3 is shown as a fixed sample date-time rather than the current time, and only the
    // index 3 is stored, as an int.
    assertEquals("2015-03-21-1430", a.fileNameFormatPref.getSummary());
    assertEquals(3, app.getInt("preference_default_file_format_name_choice", -1));

    // The folder must exist before the chooser opens, since its list is built when it opens. Item
    // 0 is ".." because the recording directory has a parent, so Voice is item 1.
    File voice = new File(RecorderApplication.recordingDirectory, "Voice");
    voice.mkdirs();
    clickPreference(a, "changeDirectory");
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = folders(chooser);
    assertEquals("Voice", list.getAdapter().getItem(1));
    // Clicking Voice enters it; Choose then reports that folder's path, which becomes both the
    // summary and "directory".
    list.performItemClick(null, 1, 1);
    chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHost.idle();
    assertEquals(voice.getPath(), a.directoryPref.getSummary());
    assertEquals(voice.getPath(), app.getString("directory", null));

    clickPreference(a, "audioRate");
    choose(2);
    assertEquals("16 kHz", a.audioRatePref.getSummary());
    // Entry 2 is stored in Hz (16000), while the summary reads "16 kHz".
    assertEquals(16000, app.getInt("audioRate", -1));

    clickPreference(a, "audioFormat");
    choose(1);
    // The format is stored in lowercase ("mp3"), and choosing it enables the bitrate setting;
    // bitrate entry 2 is stored as the number 192.
    assertEquals("MP3", a.audioFormatPref.getSummary());
    assertEquals("mp3", app.getString("recordingFormat", null));
    assertTrue(a.mp3BitratePref.isEnabled());
    clickPreference(a, "mp3bitrate");
    choose(2);
    assertEquals("192 kbps", a.mp3BitratePref.getSummary());
    assertEquals(192, app.getInt("mp3bitrate", -1));

    clickPreference(a, "enableLocation");
    // Location is kept in the default shared preferences, not in the "recorderpro" file.
    assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("enableLocation", false));
    clickPreference(a, "enableAnalytics");
    // One click leaves analytics off both in the app flag and in the tracker's opt-out, so the
    // setting must have started on.
    assertFalse(RecorderApplication.isAnalyticsEnabled);
    assertTrue(GoogleAnalytics.a(a).optOut);

    clickPreference(a, "opensourcelicenses");
    // The licence notices are a WebView loaded with loadDataWithBaseURL; the test checks that one
    // library's entry is in the data.
    WebView notices = (WebView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
    assertTrue(shadowOf(notices).getLastLoadDataWithBaseURL().data.contains("greenrobot EventBus"));

    // The next recording: 16 kHz, in Voice, named by the pattern, converted to MP3.
    recordAndStop();
    assertEquals(16000, AudioService.audioRecord.getSampleRate());
    // Conversion finishes after stop, so the test polls until Voice holds exactly one file, named
    // like "2015-03-21-1430.mp3", and ConverterService is no longer converting.
    assertTrue(AppHost.waitFor(() -> {
      String[] names = voice.list();
      return names.length == 1 && names[0].matches("\\d{4}-\\d\\d-\\d\\d-\\d{4}\\.mp3")
          && !ConverterService.isConverting;
    }));
  }

  @Test
  public void rateAndDirectoryAreRefusedWhileRecordingAndChooserCancelKeepsDirectory() {
    RecorderPreferenceActivity a = openSettings();
    SharedPreferences app = a.getSharedPreferences("recorderpro", 0);
    String directory = app.getString("directory", null);

    // Only the static state is set, so the settings code sees recording without any recorder
    // running.
    RecorderApplication.recordingState = RecorderApplication.STATE_RECORDING;
    clickPreference(a, "audioRate");
    choose(0);
    assertEquals("The sample rate cannot be changed while recording",
        ShadowToast.getTextOfLatestToast());
    // The list keeps the default "44100", and -1 shows that no "audioRate" value was written.
    assertEquals("44100", a.audioRatePref.getValue());
    assertEquals(-1, app.getInt("audioRate", -1));

    // The chooser must not open while recording: the latest dialog afterwards is still the one
    // from before the click.
    Dialog before = ShadowDialog.getLatestDialog();
    clickPreference(a, "changeDirectory");
    assertEquals("The folder cannot be changed while recording",
        ShadowToast.getTextOfLatestToast());
    assertSame(before, ShadowDialog.getLatestDialog());

    RecorderApplication.recordingState = 0;
    clickPreference(a, "changeDirectory");
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    // Moving up changes the chooser's current folder, but cancel must still leave both the stored
    // folder and the summary unchanged.
    folders(chooser).performItemClick(null, 0, 0); // ".." up one folder
    chooser.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    AppHost.idle();
    assertFalse(chooser.isShowing());
    assertEquals(directory, app.getString("directory", null));
    assertEquals(directory, a.directoryPref.getSummary());
  }

  @Test
  public void customNameDialogSetsNameAndRestartsCounter() {
    RecorderPreferenceActivity a = openSettings();
    SharedPreferences app = a.getSharedPreferences("recorderpro", 0);
    // Seeded with 3 so that the reset to 0 after a custom name can be seen.
    app.edit().putInt("preference_default_file_format_name_count", 3).commit();

    clickPreference(a, "changeDefaultFileNameFormat");
    choose(5);
    assertEquals("Recording",
        AppHost.type(R.id.preference_dialog_custom_name_edittext, "Interview"));
    AppHost.idle();
    assertEquals("Interview", a.fileNameFormatPref.getSummary());
    // The list value is the string "5", while the app file keeps the int 5, the typed name and a
    // counter reset to 0.
    assertEquals("5", a.fileNameFormatPref.getValue());
    assertEquals(5, app.getInt("preference_default_file_format_name_choice", -1));
    assertEquals("Interview", app.getString("preference_default_file_format_name_string", null));
    assertEquals(0, app.getInt("preference_default_file_format_name_count", -1));

    recordAndStop();
    // With the counter at 0, the first recording is named exactly Interview.wav, with no number
    // added; the format is still the default WAV in this test.
    assertEquals(RecorderApplication.recordingDirectory + "/Interview.wav", RecorderApplication.cardRecordingPath);
    assertTrue(new File(RecorderApplication.cardRecordingPath).exists());
  }
}
