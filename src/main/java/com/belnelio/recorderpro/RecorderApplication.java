/*
 * Keeps app-wide state in public static fields that activities, services and their background
 * threads read and write directly. onCreate seeds them from preferences: the analytics switch from
 * the default preferences, and the theme names, font colour, parallax and SoundCloud flags from
 * the "recorderpro" file. It also fixes the recording directory and loads the tag list when the
 * database already exists. The state codes are shared: recordingState takes 0, STATE_RECORDING or
 * STATE_PAUSED, while playerState takes STATE_PLAYING, STATE_PLAYER_PAUSED or STATE_STOPPED.
 */
package com.belnelio.recorderpro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;

import com.belnelio.recorderpro.audio.RecordingInfo;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;

import java.util.List;

/**
 * Holds the app-wide state that the recorder, the player, the list and the settings share.
 */
public class RecorderApplication extends Application {

  // recordingState is 0 while idle. playerState holds the player's state (PLAYING, PLAYER_PAUSED,
  // STOPPED).
  public static final int STATE_RECORDING = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_PLAYING = 3;
  public static final int STATE_PLAYER_PAUSED = 4;
  public static final int STATE_STOPPED = 5;

  /**
   * AudioService sets this to 1 on start or resume, to 2 on pause and back to 0 when a session
   * ends.
   */
  public static int recordingState = 0;
  public static int playerState = STATE_STOPPED;

  /**
   * Null until onCreate runs, so getAppContext returns null before then.
   */
  private static Context appContext;

  // Recorder
  /** Record-button double-tap guard. */
  public static boolean recordRequestPending = false;
  /** Pause/stop double-tap guard: 0 free, 1 pause sent, 2 stop sent. */
  public static int pendingRecorderCommand = 0;
  /** Path of the recording shown on the recorder card. */
  public static String cardRecordingPath;
  /** "/name.ext" of cardRecordingPath. */
  public static String cardRecordingTitle;
  /** Row id of the recording shown on the card. */
  public static int cardRecordingId;
  /**
   * startTimeMillis is when the recording began, resumeTimeMillis when capture last started, and
   * elapsedMillis sums the captured spans; for example, recording from 0 to 3000 ms, pausing,
   * resuming at 5000 and stopping at 7000 gives 3000 + 2000 = 5000.
   */
  public static long startTimeMillis;
  public static long elapsedMillis;
  public static long resumeTimeMillis;
  public static long lastTickMillis;
  /**
   * Copied from elapsedMillis on pause and stop, and stored as the row's duration.
   */
  public static long recordedDurationMillis;
  /** Delay between recorder card updates. */
  public static long sampleIntervalMillis = 100;
  /** The recording directory (see RecordingDirectory). */
  public static String recordingDirectory;
  public static boolean soundcloudCountsUpdated = false;
  public static Address lastAddress;
  /**
   * -1 means no fix; AudioService resets both for each new recording and when location is
   * unavailable.
   */
  public static double latitude = -1;
  public static double longitude = -1;

  // Visualizer
  public static short[] audioSamples;
  /**
   * The capture thread replaces audioSamples with a new, already filled array for each block it
   * reads.
   */
  public static int sampleReadIndex = 0;
  /** Frame delay of the visualizer thread, in ms. */
  public static long visualizerFrameDelayMillis = 50;
  /** Samples are divided by this to get the bar offset in pixels. */
  public static float visualizerSampleScale = 256f;
  /** Line thickness of the waveform, 1 to 3. */
  public static int visualizerLineWidth = 3;
  public static boolean isVisualizerEnabled = true;

  // Player and list
  /** The recording loaded in the player. */
  public static RecordingInfo loadedRecording;
  public static String loadedRecordingPath;
  public static String pendingFilePath;
  public static String playState = "";
  public static String currentPlayState = "";
  public static String lastPlayState = "";
  public static String nextPlayState = "";
  public static boolean isPaused = false;
  public static boolean listRefreshPending = false;
  /** Delay between player updates while playing. */
  public static long pollIntervalMillis = 200;
  /** Saved first visible list position, -1 for none. */
  public static int savedListPosition = -1;
  public static boolean restoreListPosition = false;
  public static boolean storageWarningShown = false;
  /** Null until the tags are loaded (TagLoadTask). */
  public static List<String> tagList;

  // Settings and accounts
  public static boolean isAnalyticsEnabled;
  public static boolean isNotificationsEnabled = true;
  public static boolean isDriveAuthenticated = false;
  public static boolean isSoundCloudActive = false;
  public static boolean isSoundCloudLinked = false;

  // Theme
  public static String themeBackground = "";
  public static String themeBackgroundLast = "default";
  public static String themeBackgroundPreview = "";
  public static String themeBackgroundBase = "default";
  public static String themeBackgroundDisplay;
  public static String themeBackgroundActive = "default";
  public static String themeFontColor = "#ffffff";
  public static String activeFontColor = "#ffffff";
  public static boolean isParallaxEnabled = false;
  public static String themeBackgroundPath;
  public static String themeBlurredBackgroundPath;
  public static String themeThumbnailPath;
  public static String themeAccentColor;

  public static Context getAppContext() {
    return appContext;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();

    // Analytics is on unless the user has turned it off.
    isAnalyticsEnabled = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("enableAnalytics", true);

    // The theme stored by ThemeApplier (or reset by ThemeViewPagerActivity).
    SharedPreferences prefs = getSharedPreferences("recorderpro", MODE_PRIVATE);
    themeBackgroundLast = prefs.getString("theme_background", "default");
    // The base and active theme names start equal to the stored one, so every theme field agrees
    // at startup.
    themeBackgroundBase = themeBackgroundLast;
    themeBackgroundActive = themeBackgroundLast;
    themeFontColor = prefs.getString("theme_font_color", "#ffffff");
    activeFontColor = themeFontColor;
    isParallaxEnabled = prefs.getBoolean("theme_parallax", false);
    isSoundCloudActive = prefs.getBoolean("soundcloud_activeaccount", false);

    // Resolved once at startup; AudioService reads the directory again for each new recording.
    recordingDirectory = RecordingDirectory.getDirectory();

    // On the first run the database does not exist yet: its first open seeds the default tags,
    // and TagSeedTask then loads them because tagList is still null.
    if (getDatabasePath("voice_recorder.db").exists()) {
      new TagLoadTask().execute();
    }
  }
}
