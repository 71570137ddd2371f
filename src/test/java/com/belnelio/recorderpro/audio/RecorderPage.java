/*
 * Base for the recording tests. Before each test it installs a microphone source that produces a
 * sine tone and adds every byte it hands out to fed, so a test can compare file sizes and
 * durations with the audio actually read. start() must run before tap and text, because they look
 * up views on the RecorderFragment it finds. The static helpers give the preferences, file paths
 * and provider rows that the tests check. KnownPlaces is a Geocoder shadow that a test turns on
 * through @Config.
 */
package com.belnelio.recorderpro.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.RecorderFragment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The recorder page of a started app, with a microphone that plays a tone; the tests tap its views.
 * Not a test itself.
 */
abstract class RecorderPage {
  /**
   * The total number of bytes the fake microphone returned; WAV data sizes and MP3 lengths are
   * checked against it.
   */
  final AtomicLong fed = new AtomicLong();
  ActivityController<RecorderActivity> controller;
  RecorderFragment page;

  @Before
  public void setUp() {
    AppHost.freshBus();
    // A tone, counting the bytes handed out.
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      // The sample counter keeps running across reads, so the tone continues smoothly from one
      // buffer to the next.
      int t;

      @Override
      public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        // Writes 16-bit little-endian samples of amplitude 8000, with the low byte first. The
        // bound i + 1 < offset + size leaves the last byte of an odd-sized request unwritten, but
        // the full size is still counted and returned.
        for (int i = offset; i + 1 < offset + size; i += 2) {
          short s = (short) (8000 * Math.sin(t++ * 0.05));
          data[i] = (byte) s;
          data[i + 1] = (byte) (s >> 8);
        }
        fed.addAndGet(size);
        return size;
      }
    });
  }

  @After
  public void tearDown() {
    AppHost.reset();
    ShadowAudioRecord.clearSource();
  }

  void start() {
    controller = AppHost.startMain();
    // The get() throws if the activity has no RecorderFragment.
    page = (RecorderFragment) controller.get().getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof RecorderFragment).findFirst().get();
  }

  /** Taps a view of the page and runs the service commands it sent. */
  void tap(int id) {
    page.getView().findViewById(id).performClick();
    // Taps send their work to services as started intents, and this runs those intents, so the
    // page reacts within the same call.
    AppHost.runStartedServices();
  }

  String text(int id) {
    TextView view = page.getView().findViewById(id);
    // Returns null when the id is not currently in the page's views, for example on a card that is
    // not shown.
    return view == null ? null : view.getText().toString();
  }

  static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** The preferences Settings stores the recording choices in. */
  static SharedPreferences.Editor settings() {
    // Sets the file-name choice so new recordings are named "memo", "memo-1" and so on, as the
    // tests expect. The returned editor is not committed: callers add their keys and call
    // commit().
    return context().getSharedPreferences("recorderpro", Context.MODE_PRIVATE).edit()
        .putInt("preference_default_file_format_name_choice", 5)
        .putString("preference_default_file_format_name_string", "memo");
  }

  static File recording(String name) {
    return new File(RecorderApplication.recordingDirectory, name);
  }

  static Cursor query() {
    // Ordered by _id, so the first row is the oldest recording.
    return context().getContentResolver().query(RecorderProvider.AUDIO_URI, null, null, null, "_id");
  }

  static int rows() {
    try (Cursor c = query()) {
      return c.getCount();
    }
  }

  /** The geocoding service: knows one place. */
  @Implements(Geocoder.class)
  public static class KnownPlaces {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) {
      Address a = new Address(Locale.FRANCE);
      a.setAddressLine(0, "1 Rue des Rosiers");
      a.setAddressLine(1, "Paris");
      a.setSubLocality("Marais");
      a.setLocality("Paris");
      a.setCountryName("France");
      // Exact double comparison, so only the fix at 48.85, 2.35 resolves; every other place gets
      // an empty list.
      return latitude == 48.85 && longitude == 2.35 ? List.of(a) : List.of();
    }
  }
}
