/*
 * Tests Dropbox sync against a temporary folder that stands in for the remote store: its path goes
 * in the "dropbox.store" system property before each test and is cleared after. Each test fakes
 * the active network, starts the main activity, enables sync through Settings, and then checks the
 * local recordings against the files in that folder. Sync runs off the test thread, so every check
 * polls with AppHost.waitFor. Teardown waits for CloudService.isSyncing to drop before resetting,
 * so no upload is still writing into the folder when the next test begins.
 */
package com.belnelio.recorderpro.audio;

import static com.belnelio.recorderpro.AppHost.clickPreference;
import static com.belnelio.recorderpro.audio.CloudHost.recording;
import static com.belnelio.recorderpro.audio.CloudHost.rowMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Dropbox sync enabled in Settings sends the recordings' changes to the store folder. */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncTest {

  private final Context app = RuntimeEnvironment.getApplication();
  private File store;

  @Before
  public void setUp() throws Exception {
    AppHost.freshBus();
    // A new folder per test, so a file left by one test cannot satisfy another test's exists()
    // check.
    store = Files.createTempDirectory("dropbox").toFile();
    System.setProperty("dropbox.store", store.getPath());
  }

  @After
  public void tearDown() {
    // Waits for the running sync to end before AppHost.reset, because a sync still running would
    // touch app state after the reset.
    AppHost.waitFor(() -> !CloudService.isSyncing);
    AppHost.reset();
    System.clearProperty("dropbox.store");
  }

  @Test
  public void enabledSyncUploadsRenamesAndDeletesInTheStore() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    RecorderActivity main = AppHost.startMain().get();
    recording("talk");

    enableSync(main);
    // Enabling sync stores a key in the "prefs" preferences, which is separate from the
    // "recorderpro" file that holds the sync mode.
    assertNotNull(app.getSharedPreferences("prefs", 0).getString("ACCESS_KEY", null));
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    // The upload is only finished once the file exists and isSyncing is false; checking existence
    // alone could pass while the copy is still being written.
    assertTrue(AppHost.waitFor(() -> new File(store, "talk.wav").exists()
        && !CloudService.isSyncing));

    // A local rename must show up in the store as a rename: the new name is present and the old
    // one is gone.
    rename(main, "meeting");
    assertTrue(AppHost.waitFor(() -> new File(store, "meeting.wav").exists()
        && !new File(store, "talk.wav").exists() && !CloudService.isSyncing));

    // The delete goes through a confirm dialog, and only its positive button removes the row and
    // the stored file.
    rowMenu(main, R.id.records_delete);
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
        .performClick();
    assertTrue(AppHost.waitFor(
        () -> !new File(store, "meeting.wav").exists() && RecorderPage.rows() == 0));
  }

  @Test
  public void renameDuringTheUploadIsQueuedAndSentAfterIt() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    RecorderActivity main = AppHost.startMain().get();
    // A pipe holds the upload open until the test writes the recording into it.
    File pipe = new File(RecordingDirectory.getDirectory(), "talk.wav");
    // mkfifo creates a named pipe under the recording's name, which needs the mkfifo tool on the
    // host (exit code 0). Reading a pipe blocks until a writer opens it and returns end-of-file
    // when that writer closes, so the upload stays mid-read until the try block below writes and
    // closes.
    assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
    recording("talk");
    enableSync(main);
    // A non-null currentOperation means the upload has started and is now blocked on the pipe.
    assertTrue(AppHost.waitFor(() -> CloudService.currentOperation != null));

    rename(main, "meeting");
    AppHost.settle(300);
    // The pipe still has its old name 300 ms after the rename, so the local rename is held back
    // while the upload is open.
    assertTrue(pipe.exists());

    try (FileOutputStream out = new FileOutputStream(pipe)) {
      out.write(new byte[100]);
    }
    assertTrue(AppHost.waitFor(() -> new File(store, "meeting.wav").exists()
        && !new File(store, "talk.wav").exists() && !CloudService.isSyncing));
    // Exactly the 100 bytes written arrive, so the upload finished reading the pipe and was then
    // stored under the queued new name.
    assertEquals(100, new File(store, "meeting.wav").length());
    assertTrue(new File(pipe.getParent(), "meeting.wav").exists());
  }

  @Test
  public void wifiOnlySendsNothingOnMobileUntilWifiReturns() throws Exception {
    network(ConnectivityManager.TYPE_MOBILE);
    RecorderActivity main = AppHost.startMain().get();
    recording("talk");
    enableSync(main);
    // A fixed wait rather than a poll, because the assertion is that nothing arrives.
    AppHost.settle(500);
    assertEquals("enabled_wifi", app.getSharedPreferences("recorderpro", 0).getString("sync", null));
    assertEquals(0, store.list().length);

    network(ConnectivityManager.TYPE_WIFI);
    // The broadcast is what makes the wait for Wi-Fi end: the shadow's network type changes
    // without any notice, so without this send the upload would not start.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    assertTrue(AppHost.waitFor(() -> new File(store, "talk.wav").exists()));
  }

  @Test
  public void disablingCancelsTheScheduleAndTheReceiver() throws Exception {
    network(ConnectivityManager.TYPE_WIFI);
    RecorderActivity main = AppHost.startMain().get();
    ActivityController<RecorderPreferenceActivity> settings = enableSync(main);
    AppHost.settle(300);

    // A second click on the same preference turns sync off.
    clickPreference(settings.get(), "enableSyncPref");
    AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    assertNull(shadowOf(alarms).getNextScheduledAlarm());
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    assertEquals("disabled", app.getSharedPreferences("recorderpro", 0).getString("sync", null));
    recording("talk");
    // An explicit sync request after disabling must still send nothing, so the "disabled" mode is
    // checked by the service itself and not only through the alarm and the receiver.
    CloudService.requestSync(app);
    AppHost.settle(300);
    assertEquals(0, store.list().length);
  }

  /** Settings: check "sync", the Dropbox sign-in, back in onResume. */
  private ActivityController<RecorderPreferenceActivity> enableSync(RecorderActivity main) {
    ActivityController<RecorderPreferenceActivity> settings = AppHost.openSettings(main);
    clickPreference(settings.get(), "enableSyncPref");
    // pause().resume() stands in for coming back from the Dropbox sign-in, because the enabling is
    // finished in onResume. The controller is returned so a test can click the preference again.
    return settings.pause().resume();
  }

  private static void rename(RecorderActivity main, String name) {
    rowMenu(main, R.id.records_rename);
    AppHost.type(R.id.renamedialogEditText, name);
  }

  private int receiverState() {
    // Reads the enabled setting of the NetworkReceiver component, which sync toggles between
    // ENABLED and DISABLED.
    return app.getPackageManager().getComponentEnabledSetting(
        new ComponentName(app, NetworkReceiver.class));
  }

  private void network(int type) {
    ConnectivityManager cm =
        (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Marks a network of the given type as active and connected. The other arguments are subtype 0
    // and isAvailable true.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }
}
