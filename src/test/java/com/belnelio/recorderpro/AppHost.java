/*
 * Shared harness for the Robolectric tests. It drains the service starts the app has requested and
 * runs them, and drives the main looper either until a condition holds or for a fixed span. It
 * keeps the activities opened through start() so that reset() can tear them down and put the app's
 * static state back. Tests call freshBus() before each case and reset() after it; row() and
 * recording() seed the audio table through the content provider, so the screens have data to load.
 */
package com.belnelio.recorderpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.belnelio.recorderpro.audio.AudioService;
import com.belnelio.recorderpro.audio.ConverterService;
import com.belnelio.recorderpro.filemenu.CloudSync;
import com.belnelio.recorderpro.location.LocationHelper;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.RecorderListFragment;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;
import com.belnelio.recorderpro.ui.widget.CardsViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part that Robolectric leaves out: services that the app starts are run, and
 * background work is waited for while the main looper is idled. Also what every test shares: a
 * bus of its own, the activities it opened closed, the app's statics set back, recordings.
 */
public final class AppHost {

  /**
   * Every controller opened by start(), in order. The list is static, so it outlives a single test
   * until reset() empties it.
   */
  private static final List<ActivityController<?>> started = new ArrayList<>();

  private AppHost() {
  }

  /** Runs every service start that the app has asked for so far, in order. */
  public static void runStartedServices() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent;
    // getNextStartedService removes each intent it returns, so the loop ends once the queue is
    // drained; a service started by another during onStartCommand is picked up in the same loop.
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      try {
        // Each intent must name an explicit component, since the service class is taken from it.
        Class<? extends Service> type =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Each start builds a new service instance, calls onCreate, then calls onStartCommand with
        // flags 0 and start id 1; the service is never destroyed here.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
      } catch (ClassNotFoundException e) {
        // A component naming a class missing from the test classpath fails the test at once
        // instead of being skipped.
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Runs every main-looper task that is already due, without moving the looper's clock.
   */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Idles the main looper and runs started services until the condition holds (10 s at most). */
  public static boolean waitFor(BooleanSupplier condition) {
    // This is wall-clock time, not looper time: background threads need real time to finish, which
    // is why each round sleeps.
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      idle();
      runStartedServices();
      // The condition is checked only after idling and running services, so even a condition
      // already true on entry costs one round.
      if (condition.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Restores the interrupt flag for the caller and returns false without a last check.
        Thread.currentThread().interrupt();
        return false;
      }
    }
    // One last check after the deadline, so work that finished during the final sleep still
    // counts.
    return condition.getAsBoolean();
  }

  /**
   * Idles and runs services for a while, for background work that has no visible end; the main
   * looper's clock moves on too, so animations and delayed messages run.
   */
  public static void settle(long millis) {
    // Each round moves the looper clock 20 ms and also sleeps 20 ms of real time, so settle(300)
    // runs about 15 rounds and moves the looper clock by about the same span.
    long end = System.currentTimeMillis() + millis;
    // A do-while, so at least one round runs even when millis is 0 or negative.
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      runStartedServices();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    } while (System.currentTimeMillis() < end);
    // A final idle runs any task that the last services posted and that is already due.
    idle();
  }

  /**
   * A new default bus for the test (EventBus.getDefault() is one per JVM), without the subscribers
   * and sticky events of earlier tests. That is all a background post left in flight needs: a
   * main-thread delivery still queued when a test ends is dropped with the looper's queue, and the
   * bus it was queued on then holds back every later main-thread delivery; that stays with the old
   * bus, and a later post lands on this one and is delivered when the test idles.
   */
  public static void freshBus() {
    try {
      // Clearing this static field makes the next EventBus.getDefault() create a new bus. If the
      // field is absent, the test fails with IllegalStateException.
      Field bus = EventBus.class.getDeclaredField("defaultInstance");
      bus.setAccessible(true);
      bus.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Opens the activity as the user does (created, started, resumed); reset() closes it. */
  public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
    // setup() runs create, start, postCreate, resume and visible, so the views are laid out when
    // this returns.
    ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
    started.add(controller);
    return controller;
  }

  /** Opens the main screen and lets its first work run. */
  public static ActivityController<RecorderActivity> startMain() {
    // A null intent lets Robolectric build a default launch intent.
    ActivityController<RecorderActivity> main = start(RecorderActivity.class, null);
    settle(300);
    return main;
  }

  /** Taps Settings in the main screen's menu and opens the screen it asks for. */
  public static ActivityController<RecorderPreferenceActivity> openSettings(RecorderActivity main) {
    shadowOf(main).clickMenuItem(R.id.menu_settings);
    // The activity the menu click asked for is taken from the shadow's queue and built with that
    // same intent, so its extras reach the settings screen.
    return start(RecorderPreferenceActivity.class, shadowOf(main).getNextStartedActivity());
  }

  /** Taps the preference's row in the settings list. */
  public static void clickPreference(PreferenceActivity activity, String key) {
    ListView list = activity.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Compared by identity with the Preference object. A key that findPreference does not know
      // gives null, which no row matches.
      if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
        // The row view is built fresh from the adapter rather than taken from the list, because
        // rows outside the visible area have no child view.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
        return;
      }
    }
    // Reached when no row holds that preference, for example a mistyped key.
    throw new AssertionError("no preference " + key);
  }

  /** Types into the open dialog's field and presses OK; returns what the field showed first. */
  public static String type(int field, String text) {
    // Only the most recent dialog is used. The caller must just have opened one whose layout holds
    // the given field id, or the cast or the findViewById fails.
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    EditText input = dialog.findViewById(field);
    String before = input.getText().toString();
    input.setText(text);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    return before;
  }

  /** Closes what start() opened and sets the app's statics that tests change back as they start. */
  public static void reset() {
    // Pause, stop and destroy, in lifecycle order; every controller here was fully set up by
    // start().
    for (ActivityController<?> controller : started) {
      controller.pause().stop().destroy();
    }
    started.clear();
    // Statics live across tests in the JVM, so each one a test can change is set back to its
    // starting value here. A new static that tests touch has to be added to this list.
    AudioService.audioRecord = null;
    AudioService.mediaPlayer = null;
    AudioService.player = null;
    ConverterService.cancelConversion = false;
    ConverterService.renamePending = false;
    ConverterService.pendingRenameName = null;
    ConverterService.convertingFileName = null;
    ConverterService.convertingPath = null;
    CloudSync.cloudService = null;
    LocationHelper.locationClient = null;
    CardsViewPager.expanded = false;
    CardsViewPager.deleteCollapse = false;
    CardsViewPager.scrollState = 0;
    RecorderListFragment.panelLocked = false;
    RecorderListFragment.fullScreen = false;
    RecorderListFragment.searchText = null;
    RecorderApplication.recordingState = 0;
    RecorderApplication.playerState = RecorderApplication.STATE_STOPPED;
    RecorderApplication.recordRequestPending = false;
    RecorderApplication.pendingRecorderCommand = 0;
    RecorderApplication.cardRecordingPath = null;
    RecorderApplication.cardRecordingTitle = null;
    RecorderApplication.cardRecordingId = 0;
    RecorderApplication.startTimeMillis = 0;
    RecorderApplication.elapsedMillis = 0;
    RecorderApplication.resumeTimeMillis = 0;
    RecorderApplication.recordedDurationMillis = 0;
    RecorderApplication.soundcloudCountsUpdated = false;
    RecorderApplication.lastAddress = null;
    RecorderApplication.latitude = -1;
    RecorderApplication.longitude = -1;
    RecorderApplication.audioSamples = null;
    RecorderApplication.loadedRecording = null;
    RecorderApplication.loadedRecordingPath = null;
    RecorderApplication.playState = "";
    RecorderApplication.currentPlayState = "";
    RecorderApplication.lastPlayState = "";
    RecorderApplication.nextPlayState = "";
    RecorderApplication.isPaused = false;
    RecorderApplication.listRefreshPending = false;
    RecorderApplication.tagList = null;
    RecorderApplication.isSoundCloudActive = false;
    RecorderApplication.isSoundCloudLinked = false;
    RecorderApplication.themeBackground = "";
    RecorderApplication.themeBackgroundPreview = "";
  }

  /** The columns of the audio table that an insert must give, for a WAV recording not yet sent. */
  public static ContentValues row(String path, long created, long size, String http) {
    ContentValues values = new ContentValues();
    // The title keeps the leading slash: "/x/a.wav" gives "/a.wav", the same form the card delete
    // listeners cut from a path. The path must contain '/'.
    values.put("title", path.substring(path.lastIndexOf('/')));
    values.put("mime_type", "audio/wav");
    values.put("url", path);
    values.put("created", created);
    // modified equals created, as for a file that was never edited.
    values.put("modified", created);
    values.put("size", size);
    values.put("format", "wav");
    // A fixed 30000 ms, matching the duration that recording() registers with the media player
    // shadow, whatever the file's real length.
    values.put("duration", 30000);
    values.put("http", http);
    values.put("resourcestatus", "insert");
    return values;
  }

  /**
   * A recording as the recorder leaves it: the file (unless one is there) with 1000 samples of
   * silence, 16-bit mono at 8 kHz, which the player takes for 30 s; and its row. Returns its id.
   */
  public static int recording(File file, long created, String tag, String http)
      throws IOException {
    // An existing file is reused as it is, so a test can supply its own audio; its real length
    // still goes into the row.
    if (!file.exists()) {
      // A 44-byte WAV header plus 2000 data bytes (1000 samples of 2 bytes). WAV stores its
      // integers little-endian.
      ByteBuffer wav = ByteBuffer.allocate(2044).order(ByteOrder.LITTLE_ENDIAN);
      // The RIFF size of 2036 counts everything after its own 8 bytes, and the fmt chunk body is
      // 16 bytes.
      wav.put("RIFF".getBytes()).putInt(2036).put("WAVEfmt ".getBytes()).putInt(16);
      // PCM format 1, one channel, 8000 samples per second, and 16000 bytes per second (8000 × 2).
      wav.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000);
      // Block align 2 and 16 bits per sample. The 2000 data bytes are never written and stay zero,
      // because ByteBuffer.allocate zero-fills.
      wav.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2000);
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(wav.array());
      }
    }
    // Robolectric's player shadow does not read the file; it needs this MediaInfo for the path,
    // with a duration of 30000 ms and a preparation delay of 0.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
        new ShadowMediaPlayer.MediaInfo(30000, 0));
    // file.length() is read after the write, so the size column matches the bytes on disk.
    ContentValues values = row(file.getPath(), created, file.length(), http);
    values.put("tag", tag);
    // The id is parsed from the returned row URI and narrowed to int.
    return (int) ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(RecorderProvider.AUDIO_URI, values));
  }
}
