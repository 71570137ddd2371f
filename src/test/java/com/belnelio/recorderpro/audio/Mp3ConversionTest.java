/*
 * Tests MP3 recording: after stop, a conversion service re-encodes the WAV as MP3, replaces the
 * file and the provider row, and cancels or defers delete and rename that arrive mid-conversion.
 * Two latches let a test freeze the conversion. holdConversion blocks the converter thread at its
 * first provider change notice and counts down held; the test then acts and counts down release to
 * let it go on. The @After method here runs before RecorderPage's tearDown, so a blocked converter
 * is freed and finished before AppHost.reset.
 */
package com.belnelio.recorderpro.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Recordings in MP3 format are encoded after stop. */
@RunWith(RobolectricTestRunner.class)
public class Mp3ConversionTest extends RecorderPage {
  /**
   * Reaches zero once the converter thread is blocked inside the observer.
   */
  final CountDownLatch held = new CountDownLatch(1);
  final CountDownLatch release = new CountDownLatch(1);

  @After
  public void releaseConversion() {
    release.countDown();
    // Releasing comes first: a converter still waiting on release would keep isConverting true
    // until its 10 s timeout.
    AppHost.waitFor(() -> !ConverterService.isConverting);
  }

  @Test
  public void mp3RecordingIsEncodedAtTheBitrateInPlaceOfTheWav() throws Exception {
    // As Settings stores the format and bitrate; 1000 MB free.
    settings().putInt("audioRate", 44100).putString("recordingFormat", "mp3")
        .putInt("mp3bitrate", 192).commit();
    start();
    // The path is given 256000 available blocks of Robolectric's 4096-byte block size, which is
    // 1048576000 bytes or 1000 MiB.
    ShadowStatFs.registerStats(RecorderApplication.recordingDirectory, 512000, 256000, 256000);
    // On first run the update card shows first, and the space estimate only appears on the
    // dashboard after it is dismissed.
    assertTrue(AppHost.waitFor(() -> "Update".equals(text(R.id.card_topText))));
    tap(R.id.card_action_browse_old_recordings);
    // 1000 MB at 82.4 MB per hour of 192 kbps.
    assertTrue(AppHost.waitFor(
        () -> "About 12 hours of recording space left".equals(text(R.id.card_smallText2))));

    tap(R.id.recorderpage_record);
    AppHost.settle(1000);
    tap(R.id.recorderpage_stop);
    File mp3 = recording("memo.mp3");
    // The row's url switching to the .mp3 path, with isConverting false, marks the end of the
    // conversion; the WAV must be gone by then.
    assertTrue(AppHost.waitFor(() -> mp3.getPath().equals(url()) && !ConverterService.isConverting));
    assertFalse(recording("memo.wav").exists());

    // MPEG-1 layer III frames at 192 kbps, 44.1 kHz, mono.
    byte[] h = new byte[4];
    try (FileInputStream in = new FileInputStream(mp3)) {
      assertEquals(4, in.read(h));
    }
    // 0xFF and 0xFB form the frame sync, MPEG-1, layer III and no CRC. Byte 2's high nibble is the
    // bitrate index, its bits 2 and 3 are the sample-rate index, and byte 3's top two bits are the
    // channel mode.
    assertEquals(0xFF, h[0] & 0xFF);
    assertEquals(0xFB, h[1] & 0xFF);
    assertEquals(11, (h[2] & 0xF0) >> 4);
    assertEquals(0, (h[2] & 0x0C) >> 2);
    assertEquals(3, (h[3] & 0xC0) >> 6);
    try (Cursor c = query()) {
      c.moveToFirst();
      assertEquals("/memo.mp3", c.getString(c.getColumnIndex("title")));
      assertEquals("mp3", c.getString(c.getColumnIndex("format")));
      assertEquals("audio/mpeg", c.getString(c.getColumnIndex("mime_type")));
      assertEquals(mp3.length(), c.getLong(c.getColumnIndex("size")));
      // As long as the WAV was (its data at 88200 bytes a second).
      assertEquals(fed.get() * 1000 / 88200, mp3.length() * 8 / 192, 100);
    }

    // The stopped card now shares the MP3.
    tap(R.id.card_details_utility_stop_share);
    // Share starts a chooser, and the send intent with the file's URI is carried inside it as
    // EXTRA_INTENT.
    Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.fromFile(mp3), send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void deleteDuringConversionCancelsIt() {
    recordMp3();
    // The delete dialog opens before the conversion runs; it is confirmed during it.
    page.getView().findViewById(R.id.card_details_utility_stop_delete).performClick();
    holdConversion();
    tap(R.id.card_details_utility_stop_share);
    // Share is refused with a toast while the conversion is held.
    assertEquals("The recording is still being converted. Try again when it is done.",
        ShadowToast.getTextOfLatestToast());
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
        .performClick();
    // Confirming the delete mid-conversion only sets cancelConversion; the converter acts on it
    // once released.
    assertTrue(AppHost.waitFor(() -> ConverterService.cancelConversion));
    release.countDown();
    // After a cancel nothing may be left: no row, no MP3 and no source WAV.
    assertTrue(AppHost.waitFor(() -> !ConverterService.isConverting && rows() == 0
        && !recording("memo.mp3").exists() && !recording("memo.wav").exists()));
  }

  @Test
  public void renameDuringConversionIsAppliedAfter() {
    recordMp3();
    holdConversion();
    tap(R.id.card_details_utility_stop_rename);
    AppHost.type(R.id.renamedialogEditText, "talk");
    // The rename is only recorded as pending while the conversion is held; the files are renamed
    // after release.
    assertTrue(AppHost.waitFor(() -> ConverterService.renamePending));
    release.countDown();

    File mp3 = recording("talk.mp3");
    assertTrue(AppHost.waitFor(() -> mp3.getPath().equals(url()) && mp3.exists()));
    assertFalse(recording("memo.mp3").exists());
    assertFalse(recording("memo.wav").exists());
    try (Cursor c = query()) {
      c.moveToFirst();
      assertEquals("/talk.mp3", c.getString(c.getColumnIndex("title")));
    }
    // The card's title follows the deferred rename as well.
    assertTrue(AppHost.waitFor(() -> "talk".equals(text(R.id.card_topText))));
  }

  /** Records in MP3 format and stops: the row is stored, the conversion asked for but not run. */
  void recordMp3() {
    // The 128 kbps bitrate set here is never checked in these tests.
    settings().putString("recordingFormat", "mp3").putInt("mp3bitrate", 128).commit();
    start();
    tap(R.id.recorderpage_record);
    AppHost.settle(300);
    page.getView().findViewById(R.id.recorderpage_stop).performClick();
    Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // Only the stop command is run here, on a service built directly, so the row is written
    // without the later services that run the conversion.
    Robolectric.buildService(AudioService.class, stop).create().startCommand(0, 1);
    long end = System.currentTimeMillis() + 10000;
    // Polls for up to 10 s, idling the main looper every 20 ms, and returns at the deadline
    // whether or not row 1 has arrived.
    while (RecorderApplication.cardRecordingId != 1 && System.currentTimeMillis() < end) {
      AppHost.idle();
      SystemClock.sleep(20);
    }
  }

  /**
   * Runs the conversion and holds it at its first change notice (encoded, row updated, not yet
   * ended) until release is counted down.
   */
  void holdConversion() {
    // Observes every change under AUDIO_URI, descendants included.
    context().getContentResolver().registerContentObserver(RecorderProvider.AUDIO_URI, true,
        new ContentObserver(null) {
          @Override
          public void onChange(boolean selfChange) {
            // The observer only blocks the first notice, only a notice sent while converting, and
            // never one on the main looper, which would stall the test thread that has to count
            // down release.
            if (ConverterService.isConverting && Looper.myLooper() != Looper.getMainLooper()
                && held.getCount() > 0) {
              held.countDown();
              try {
                // The 10 s timeout keeps the converter from hanging forever if release is never
                // counted down.
                release.await(10, TimeUnit.SECONDS);
              } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
              }
            }
          }
        });
    assertTrue(AppHost.waitFor(() -> held.getCount() == 0));
  }

  static String url() {
    // Returns null when the provider has no rows, otherwise the url of the lowest _id.
    try (Cursor c = query()) {
      return c.moveToFirst() ? c.getString(c.getColumnIndex("url")) : null;
    }
  }
}
