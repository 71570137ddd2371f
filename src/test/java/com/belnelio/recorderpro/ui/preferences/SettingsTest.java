package com.belnelio.recorderpro.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.google.analytics.tracking.android.GoogleAnalytics;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: Settings opened from the main screen's menu; each choice is stored, shown and used. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  private ActivityController<RecorderActivity> main;
  private ActivityController<RecorderPreferenceActivity> settings;

  @After
  public void tearDown() throws Exception {
    releaseBus(main.get(), null);
    if (AudioService.audioRecord != null) {
      AudioService.audioRecord.release();
      AudioService.audioRecord = null;
    }
    RecorderApplication.recordingState = 0;
    RecorderApplication.isLoggedIn = false;
    RecorderApplication.readOffset = 0;
    GoogleAnalytics.a(null).b(false);
  }

  /**
   * Lets queued background tasks end and their main-thread events arrive (one left in flight when
   * the test ends would hold up the bus's main-thread deliveries in later tests), then takes the
   * screens still resumed off the bus (one per JVM) and drops its sticky events.
   */
  public static void releaseBus(FragmentActivity main, Object other) throws Exception {
    for (int i = 0; i < 2; i++) {
      FutureTask<Void> done = new FutureTask<Void>(() -> null);
      AsyncTask.SERIAL_EXECUTOR.execute(done);
      done.get(10, TimeUnit.SECONDS);
      AppHost.idle();
    }
    List<Object> subscribers = new ArrayList<Object>(main.getSupportFragmentManager().getFragments());
    subscribers.add(main);
    subscribers.add(other);
    EventBus bus = EventBus.getDefault();
    for (Object o : subscribers) {
      if (o != null && bus.isRegistered(o)) {
        bus.unregister(o);
      }
    }
    bus.removeAllStickyEvents();
  }

  private RecorderPreferenceActivity openSettings() {
    main = Robolectric.buildActivity(RecorderActivity.class).setup();
    AppHost.settle(300);
    shadowOf(main.get()).clickMenuItem(R.id.menu_settings);
    main.pause();
    settings = Robolectric.buildActivity(RecorderPreferenceActivity.class,
        shadowOf(main.get()).getNextStartedActivity()).setup();
    AppHost.idle();
    return settings.get();
  }

  /** Taps the preference's row in the settings list. */
  public static void click(PreferenceActivity activity, String key) {
    ListView list = activity.getListView();
    Preference pref = activity.findPreference(key);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (list.getAdapter().getItem(i) == pref) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppHost.idle();
        return;
      }
    }
    fail("no row for " + key);
  }

  /** Picks an entry in the open list dialog. */
  private static void choose(int index) {
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    AppHost.idle();
  }

  /** The chooser stand-in's folder list. */
  private static ListView folders(AlertDialog chooser) {
    return (ListView) ((ViewGroup) shadowOf(chooser).getView()).getChildAt(1);
  }

  /** Back on the main screen: record, stop, and wait for the recorder to finish. */
  private void recordAndStop() {
    settings.pause();
    main.resume();
    AppHost.idle();
    main.get().findViewById(R.id.recorderpage_record).performClick();
    assertTrue(AppHost.waitFor(() -> RecorderApplication.recordingState
        == RecorderApplication.STATE_RECORDING));
    AppHost.settle(200);
    main.get().findViewById(R.id.recorderpage_stop).performClick();
    assertTrue(AppHost.waitFor(() -> RecorderApplication.recordingState == 0));
  }

  @Test
  public void choicesAreStoredShownAndUsedByTheNextRecording() {
    RecorderPreferenceActivity a = openSettings();
    SharedPreferences app = a.getSharedPreferences("recorderpro", 0);
    assertEquals("Default theme", a.themePreference.getSummary());
    assertFalse(a.enableSyncPref.isChecked());
    assertFalse(a.syncNetworkPref.isEnabled());
    assertFalse(a.mp3BitratePref.isEnabled());

    click(a, "changeDefaultFileNameFormat");
    choose(3);
    assertEquals("2015-03-21-1430", a.fileNameFormatPref.getSummary());
    assertEquals(3, app.getInt("preference_default_file_format_name_choice", -1));

    File voice = new File(RecorderApplication.deviceId, "Voice");
    voice.mkdirs();
    click(a, "changeDirectory");
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = folders(chooser);
    assertEquals("Voice", list.getAdapter().getItem(1));
    list.performItemClick(null, 1, 1);
    chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHost.idle();
    assertEquals(voice.getPath(), a.directoryPref.getSummary());
    assertEquals(voice.getPath(), app.getString("directory", null));

    click(a, "audioRate");
    choose(2);
    assertEquals("16 kHz", a.audioRatePref.getSummary());
    assertEquals(16000, app.getInt("audioRate", -1));

    click(a, "audioFormat");
    choose(1);
    assertEquals("MP3", a.audioFormatPref.getSummary());
    assertEquals("mp3", app.getString("recordingFormat", null));
    assertTrue(a.mp3BitratePref.isEnabled());
    click(a, "mp3bitrate");
    choose(2);
    assertEquals("192 kbps", a.mp3BitratePref.getSummary());
    assertEquals(192, app.getInt("mp3bitrate", -1));

    click(a, "enableLocation");
    assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("enableLocation", false));
    click(a, "enableAnalytics");
    assertFalse(RecorderApplication.isAnalyticsEnabled);
    assertTrue(GoogleAnalytics.a(a).optOut);

    click(a, "opensourcelicenses");
    CharSequence notices = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage();
    assertTrue(notices.toString().contains("greenrobot EventBus"));

    // The next recording: 16 kHz, in Voice, named by the pattern, converted to MP3.
    recordAndStop();
    assertEquals(16000, AudioService.audioRecord.getSampleRate());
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

    RecorderApplication.recordingState = RecorderApplication.STATE_RECORDING;
    click(a, "audioRate");
    choose(0);
    assertEquals("The sample rate cannot be changed while recording",
        ShadowToast.getTextOfLatestToast());
    assertEquals("44100", a.audioRatePref.getValue());
    assertEquals(-1, app.getInt("audioRate", -1));

    Dialog before = ShadowDialog.getLatestDialog();
    click(a, "changeDirectory");
    assertEquals("The folder cannot be changed while recording",
        ShadowToast.getTextOfLatestToast());
    assertSame(before, ShadowDialog.getLatestDialog());

    RecorderApplication.recordingState = 0;
    click(a, "changeDirectory");
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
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
    app.edit().putInt("preference_default_file_format_name_count", 3).commit();

    click(a, "changeDefaultFileNameFormat");
    choose(5);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    EditText name = dialog.findViewById(R.id.preference_dialog_custom_name_edittext);
    assertEquals("Recording", name.getText().toString());
    name.setText("Interview");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppHost.idle();
    assertEquals("Interview", a.fileNameFormatPref.getSummary());
    assertEquals("5", a.fileNameFormatPref.getValue());
    assertEquals(5, app.getInt("preference_default_file_format_name_choice", -1));
    assertEquals("Interview", app.getString("preference_default_file_format_name_string", null));
    assertEquals(0, app.getInt("preference_default_file_format_name_count", -1));

    recordAndStop();
    assertEquals(RecorderApplication.deviceId + "/Interview.wav", RecorderApplication.searchQuery);
    assertTrue(new File(RecorderApplication.searchQuery).exists());
  }
}
