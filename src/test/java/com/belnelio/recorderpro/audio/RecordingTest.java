/*
 * Tests the recorder page from record to stopped card: the WAV file and its header, the provider
 * row, name numbering, refused commands and stored location. The tests drive the page with
 * RecorderPage.tap, which also runs the resulting service commands, and then poll
 * RecorderApplication's static state and the card's text. KnownPlaces is installed as the Geocoder
 * shadow so the location test gets a known address.
 */
package com.belnelio.recorderpro.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.ui.widget.VisualizeSurfaceView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Recording from the recorder page to a WAV file, a row and the stopped card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecorderPage.KnownPlaces.class)
public class RecordingTest extends RecorderPage {

  @Test
  public void recordPauseResumeStopMakesWavRowAndStoppedCard() throws Exception {
    // The rate probe's result, as Settings stores it.
    settings().putInt("audioRate", 22050).putInt("audioChannelConfig", AudioFormat.CHANNEL_IN_MONO)
        .putInt("audioFormat", AudioFormat.ENCODING_PCM_16BIT).commit();
    start();

    // First run: the one-time update card; its dismiss shows the dashboard.
    assertTrue(AppHost.waitFor(() -> "Update".equals(text(R.id.card_topText))));
    tap(R.id.card_action_browse_old_recordings);
    assertTrue(AppHost.waitFor(() -> "No recordings yet".equals(text(R.id.card_smallText1))));

    VisualizeSurfaceView wave = page.getView().findViewById(R.id.recorderpage_visualizer);
    tap(R.id.recorderpage_record);
    assertTrue(AppHost.waitFor(() -> "memo".equals(text(R.id.card_topText))));
    assertEquals(RecorderApplication.STATE_RECORDING, RecorderApplication.recordingState);
    // The waveform draws while recording.
    assertTrue(wave.running);
    AppHost.settle(300);
    // The timer must still read under 10 seconds after about 300 ms of recording.
    assertTrue(text(R.id.card_smallText1).matches("00:00:0\\d"));

    tap(R.id.recorderpage_pause);
    assertTrue(AppHost.waitFor(() -> "Paused".equals(text(R.id.recorderpage_statustext))));
    assertEquals(RecorderApplication.STATE_PAUSED, RecorderApplication.recordingState);
    assertFalse(wave.running);
    // Tapping record while paused resumes the same recording instead of starting a new one.
    tap(R.id.recorderpage_record);
    assertTrue(AppHost.waitFor(
        () -> RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING));
    AppHost.settle(300);
    tap(R.id.recorderpage_stop);
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId == 1
        && "Tap to record more".equals(text(R.id.recorderpage_statustext))));
    assertFalse(wave.running);

    // A PCM WAV at the stored rate, holding every sample read.
    File wav = recording("memo.wav");
    byte[] header = new byte[44];
    try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
      f.readFully(header);
    }
    ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
    // The RIFF size counts everything after its own 8 bytes.
    assertEquals(wav.length() - 8, b.getInt(4));
    assertEquals("WAVEfmt ", new String(header, 8, 8, "US-ASCII"));
    // Offset 20 holds format 1 (PCM) and 22 holds one channel. Byte rate = 22050 × 1 channel × 2
    // bytes = 44100, and block align = 2.
    assertEquals(1, b.getShort(20));
    assertEquals(1, b.getShort(22));
    assertEquals(22050, b.getInt(24));
    assertEquals(44100, b.getInt(28));
    assertEquals(2, b.getShort(32));
    assertEquals(16, b.getShort(34));
    assertEquals("data", new String(header, 36, 4, "US-ASCII"));
    // The data chunk holds every byte the fake microphone handed out, and the file holds nothing
    // after the data.
    assertEquals(fed.get(), b.getInt(40));
    assertEquals(wav.length() - 44, b.getInt(40));

    try (Cursor c = query()) {
      c.moveToFirst();
      assertEquals("/memo.wav", c.getString(c.getColumnIndex("title")));
      assertEquals(wav.getPath(), c.getString(c.getColumnIndex("url")));
      assertEquals(wav.length(), c.getLong(c.getColumnIndex("size")));
      assertEquals("wav", c.getString(c.getColumnIndex("format")));
      long duration = c.getLong(c.getColumnIndex("duration"));
      // There are 600 ms of settle waits while recording; the bounds allow for time spent in
      // waitFor and the taps.
      assertTrue(duration >= 500 && duration < 3000);
      // The stopped card shows the name and length.
      assertEquals(String.format("00:00:%02d", duration / 1000), text(R.id.card_smallText1));
    }
    assertEquals("memo", text(R.id.card_topText));
    assertEquals(View.GONE, page.getView().findViewById(R.id.recorderpage_stop).getVisibility());

    // A second recording gets the next name.
    tap(R.id.recorderpage_record);
    // The name already exists, so the next one gets the "-1" suffix.
    assertTrue(AppHost.waitFor(() -> "memo-1".equals(text(R.id.card_topText))));
    tap(R.id.recorderpage_stop);
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId == 2));
    assertTrue(recording("memo-1.wav").exists());

    // Deleting it from the stopped card brings back the dashboard, counting the other one.
    tap(R.id.card_details_utility_stop_delete);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    // The dashboard count is worked out from the rows left after the delete.
    assertTrue(AppHost.waitFor(() -> "1 recording so far".equals(text(R.id.card_smallText1))));
    assertFalse(recording("memo-1.wav").exists());
  }

  @Test
  public void pauseAndStopAreRefusedWithTheirToasts() {
    start();
    tap(R.id.recorderpage_pause);
    assertEquals("Cannot pause now", ShadowToast.getTextOfLatestToast());
    tap(R.id.recorderpage_stop);
    assertEquals("The recording has not started", ShadowToast.getTextOfLatestToast());

    // A second pause tap before the service has handled the first is refused; once handled, the
    // next command goes through.
    tap(R.id.recorderpage_record);
    assertTrue(AppHost.waitFor(
        () -> RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING));
    // Clicked without running services, so the first pause command is still pending.
    page.getView().findViewById(R.id.recorderpage_pause).performClick();
    ShadowToast.reset();
    page.getView().findViewById(R.id.recorderpage_pause).performClick();
    // The second pause is refused while a command is pending, and it is refused again with the
    // same toast; the reset before it proves this toast is new.
    assertEquals("Cannot pause now", ShadowToast.getTextOfLatestToast());
    AppHost.runStartedServices();
    assertEquals(RecorderApplication.STATE_PAUSED, RecorderApplication.recordingState);
    tap(R.id.recorderpage_stop);
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId == 1));
    // After the stop command is handled, no command is left pending.
    assertEquals(0, RecorderApplication.pendingRecorderCommand);
  }

  @Test
  public void locationIsStoredWhenEnabledElseMinusOne() {
    start();
    tap(R.id.recorderpage_record);
    tap(R.id.recorderpage_stop);
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId == 1));

    // Location is switched on in the default preferences file, not in the "recorderpro" file that
    // settings() writes.
    PreferenceManager.getDefaultSharedPreferences(context()).edit()
        .putBoolean("enableLocation", true).commit();
    tap(R.id.recorderpage_record);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(48.85);
    fix.setLongitude(2.35);
    fix.setTime(System.currentTimeMillis());
    // The fix matches the coordinates KnownPlaces resolves, so the geocoder returns its address.
    shadowOf(context().getSystemService(LocationManager.class)).simulateLocation(fix);
    // The card shows "sublocality, locality, country".
    assertTrue(AppHost.waitFor(() -> "Marais, Paris, France".equals(text(R.id.card_smallText2))));
    tap(R.id.recorderpage_stop);
    assertTrue(AppHost.waitFor(() -> RecorderApplication.cardRecordingId == 2));

    try (Cursor c = query()) {
      c.moveToFirst();
      // The first recording was made with location off and stores -1 for both coordinates.
      assertEquals(-1, c.getDouble(c.getColumnIndex("latitude")), 0);
      assertEquals(-1, c.getDouble(c.getColumnIndex("longitude")), 0);
      c.moveToNext();
      assertEquals(48.85, c.getDouble(c.getColumnIndex("latitude")), 1e-9);
      assertEquals(2.35, c.getDouble(c.getColumnIndex("longitude")), 1e-9);
      assertEquals("Paris", c.getString(c.getColumnIndex("locality")));
      // The address column joins the geocoder's address lines with ", ".
      assertEquals("1 Rue des Rosiers, Paris", c.getString(c.getColumnIndex("address")));
    }

    // The stopped card's play: the list page plays the newest recording.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RecorderApplication.cardRecordingPath),
        new ShadowMediaPlayer.MediaInfo(1000, 0));
    ((ViewGroup) page.getView().findViewById(R.id.cardspager)).getChildAt(0).performClick();
    // Tapping the stopped card switches the pager to page 1, the list, and plays the newest
    // recording, which has id 2.
    assertTrue(AppHost.waitFor(() -> controller.get().pager.getCurrentItem() == 1
        && RecorderApplication.playerState == RecorderApplication.STATE_PLAYING));
    assertEquals(2, RecorderApplication.loadedRecording.id);
  }
}
