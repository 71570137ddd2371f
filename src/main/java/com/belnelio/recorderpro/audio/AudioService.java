/*
 * Handles each start command by its integer "method" extra. Recording sends AudioRecord PCM from a
 * capture thread into a RandomAccessFile that begins with a placeholder header; the header is
 * rewritten with the real size when the session ends, and RecordingFinishTask then stores the row
 * through insertRecording. Timing, location and card fields live in RecorderApplication. Playback
 * uses one lazily created MediaPlayer, takes its rows from intent extras or from the provider, and
 * reports every change through setPlayState. Location fixes fill the coordinates and geocode an
 * address on a separate thread.
 */
package com.belnelio.recorderpro.audio;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.AddressHolder;
import com.belnelio.recorderpro.events.RecordingStartedEvent;
import com.belnelio.recorderpro.events.RecordingPausedEvent;
import com.belnelio.recorderpro.events.PlaybackUpdatedEvent;
import com.belnelio.recorderpro.events.RecordingStoppedEvent;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.location.LocationHelper;
import com.belnelio.recorderpro.location.LocationListener;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Records to WAV (methods 5 start/resume, 6 pause, 7 stop, 15 delete while loaded) and plays list
 * rows (9 play a row, 0 previous, 1 rewind, 2 play/pause, 3 fast-forward, 4 next, 14 stop).
 * The session lives in static fields, since each command may reach a new service instance.
 */
public class AudioService extends Service implements LocationListener {
  /**
   * Created on the first recording with the preferred rate, channels and encoding, then reused for
   * every later recording while it exists.
   */
  public static AudioRecord audioRecord;
  // Both names are read by the list page; they always hold the same player.
  public static MediaPlayer mediaPlayer;
  public static MediaPlayer player;

  private static final int SKIP_MILLIS = 5000;

  /**
   * Volatile because the capture thread polls it in its loop while the command thread clears it.
   */
  private static volatile boolean capturing;
  private static Thread captureThread;
  private static RandomAccessFile wavFile;
  /**
   * Counts the PCM bytes after the header; the capture thread adds to it, and endSession reads it
   * only after the thread has been joined.
   */
  private static long dataBytes;
  private static String recordingDir;
  private static String recordingName; // "/name.wav"

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // With no method extra the default -1 matches no case, so nothing happens.
    switch (intent.getIntExtra("method", -1)) {
      case 0:
        playNeighbour(-1);
        break;
      case 1:
        skip(-SKIP_MILLIS);
        break;
      case 2:
        togglePlay();
        break;
      case 3:
        skip(SKIP_MILLIS);
        break;
      case 4:
        playNeighbour(1);
        break;
      case 5:
        startRecording();
        break;
      case 6:
        pauseRecording();
        // Frees the pause/stop double-tap guard once the command has been handled.
        RecorderApplication.pendingRecorderCommand = 0;
        break;
      case 7:
        stopRecording();
        RecorderApplication.pendingRecorderCommand = 0;
        break;
      case 9:
        play(fromExtras(intent));
        break;
      case 14:
        stopPlayer();
        break;
      case 15:
        deleteLoaded(intent.getIntExtra("_id", -1), intent.getStringExtra("path"));
        break;
    }
    // START_NOT_STICKY: a killed service is not restarted with a null intent.
    return START_NOT_STICKY;
  }

  // ---- recording ----

  private void startRecording() {
    // Resuming reuses the open file and keeps dataBytes, so new PCM is appended after the existing
    // data; only the resume time changes.
    if (RecorderApplication.recordingState == RecorderApplication.STATE_PAUSED) {
      RecorderApplication.resumeTimeMillis = System.currentTimeMillis();
      startCapture();
      RecorderApplication.recordingState = RecorderApplication.STATE_RECORDING;
      EventBus.getDefault().postSticky(new RecordingStartedEvent());
      return;
    }
    // A second start while already recording is ignored.
    if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING) {
      return;
    }
    SharedPreferences prefs = getSharedPreferences("recorderpro", MODE_PRIVATE);
    // The rate, channel and format preferences are read only when audioRecord is created.
    if (audioRecord == null) {
      int rate = prefs.getInt("audioRate", 44100);
      int channel = prefs.getInt("audioChannelConfig", AudioFormat.CHANNEL_IN_MONO);
      int encoding = prefs.getInt("audioFormat", AudioFormat.ENCODING_PCM_16BIT);
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, encoding,
          AudioRecord.getMinBufferSize(rate, channel, encoding));
    }

    // Named by the chosen pattern; the file is created at once, so the next name differs.
    int choice = prefs.getInt("preference_default_file_format_name_choice", 0);
    String customName = prefs.getString("preference_default_file_format_name_string",
        getString(R.string.recorderactivity_status_recording));
    recordingDir = RecordingDirectory.getDirectory();
    String path = FileActions.buildRecordingName(this, choice, recordingDir, customName, ".wav");
    // The name keeps its leading slash, so recordingDir + recordingName rebuilds the full path;
    // for example "/sdcard/Rec/a.wav" gives "/a.wav".
    recordingName = path.substring(path.lastIndexOf("/"));
    try {
      wavFile = new RandomAccessFile(path, "rw");
      // Truncates any existing content so the placeholder header starts at byte 0.
      wavFile.setLength(0);
      wavFile.write(wavHeader(audioRecord.getSampleRate(), audioRecord.getChannelCount(),
          bitsPerSample(), 0));
    } catch (IOException e) {
      ErrorLogger.logError(e);
      // When the file cannot be opened the state stays idle and no event is posted.
      return;
    }
    dataBytes = 0;

    long now = System.currentTimeMillis();
    RecorderApplication.cardRecordingPath = path;
    RecorderApplication.cardRecordingTitle = recordingName;
    RecorderApplication.startTimeMillis = now;
    RecorderApplication.elapsedMillis = 0;
    RecorderApplication.resumeTimeMillis = now;
    RecorderApplication.recordedDurationMillis = 0;
    // The location of the previous recording is cleared so it cannot end up in this one's row.
    RecorderApplication.latitude = -1;
    RecorderApplication.longitude = -1;
    RecorderApplication.lastAddress = null;
    // Location uses the default preferences, while the name settings above come from the
    // "recorderpro" file.
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enableLocation", false)) {
      LocationHelper.requestLocation(this, this);
    }

    // Capture starts only after the 44-byte header is written, so PCM follows it.
    startCapture();
    RecorderApplication.recordingState = RecorderApplication.STATE_RECORDING;
    // Sticky, so screens that subscribe later still see the current state.
    EventBus.getDefault().postSticky(new RecordingStartedEvent());
  }

  private void pauseRecording() {
    if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING) {
      return;
    }
    stopCapture();
    // For example, resuming at 5000 and pausing at 7000 adds 2000 to elapsedMillis.
    RecorderApplication.elapsedMillis += System.currentTimeMillis() - RecorderApplication.resumeTimeMillis;
    RecorderApplication.recordedDurationMillis = RecorderApplication.elapsedMillis;
    RecorderApplication.recordingState = RecorderApplication.STATE_PAUSED;
    EventBus.getDefault().postSticky(new RecordingPausedEvent());
  }

  private void stopRecording() {
    if (!endSession()) {
      return;
    }
    // The stop event is posted before the row exists; cardRecordingId is set later by
    // insertRecording.
    EventBus.getDefault().postSticky(new RecordingStoppedEvent());
    // The row is stored through insertRecording; the file name is passed as a String[].
    new RecordingFinishTask(this).execute((Object[]) new String[]{recordingName});
  }

  /**
   * Ends a running or paused recording and completes its WAV header. False when none is going.
   */
  private static boolean endSession() {
    int state = RecorderApplication.recordingState;
    // When nothing is recording or paused the call returns false, so stopRecording posts nothing
    // and stores no row.
    if (state != RecorderApplication.STATE_RECORDING && state != RecorderApplication.STATE_PAUSED) {
      return false;
    }
    // A paused session already stopped capture and added its span at pause, so doing either again
    // would double-count.
    if (state == RecorderApplication.STATE_RECORDING) {
      stopCapture();
      RecorderApplication.elapsedMillis += System.currentTimeMillis() - RecorderApplication.resumeTimeMillis;
    }
    try {
      // Seeks back to byte 0 to overwrite the placeholder header with the final sizes.
      wavFile.seek(0);
      wavFile.write(wavHeader(audioRecord.getSampleRate(), audioRecord.getChannelCount(),
          bitsPerSample(), dataBytes));
      wavFile.close();
    } catch (IOException e) {
      ErrorLogger.logError(e);
    }
    // audioRecord is kept for the next recording; only the file handle is dropped.
    wavFile = null;
    RecorderApplication.recordedDurationMillis = RecorderApplication.elapsedMillis;
    RecorderApplication.recordingState = 0;
    return true;
  }

  /**
   * Stores the finished recording's row; its id becomes currentPosition.
   */
  public boolean insertRecording(String fileName, String format) {
    // Falls back to the current directory when no recording has set recordingDir in this process.
    String dir = recordingDir != null ? recordingDir : RecordingDirectory.getDirectory();
    String url = dir + fileName;
    long now = System.currentTimeMillis();
    Address address = RecorderApplication.lastAddress;

    ContentValues cv = new ContentValues();
    cv.put("title", fileName);
    // Any format other than "mp3" is stored as audio/wav.
    cv.put("mime_type", format.equals("mp3") ? "audio/mpeg" : "audio/wav");
    cv.put("url", url);
    cv.put("created", RecorderApplication.startTimeMillis);
    cv.put("modified", now);
    // The size is taken from the file on disk; File.length gives 0 for a missing file.
    cv.put("size", new File(url).length());
    cv.put("format", format);
    cv.put("duration", RecorderApplication.recordedDurationMillis);
    cv.put("latitude", RecorderApplication.latitude);
    cv.put("longitude", RecorderApplication.longitude);
    // The address may still be null if geocoding has not finished.
    cv.put("locality", address != null ? address.getLocality() : null);
    cv.put("address", address != null ? addressText(address) : null);
    // http "yes" with status "insert" marks the row for CloudService to upload.
    cv.put("http", "yes");
    cv.put("resourcestatus", "insert");

    Uri uri = getContentResolver().insert(RecorderProvider.AUDIO_URI, cv);
    if (uri == null) {
      return false;
    }
    // parseId reads the id from the last segment of the returned URI.
    RecorderApplication.cardRecordingId = (int) ContentUris.parseId(uri);
    return true;
  }

  private static String addressText(Address address) {
    StringBuilder text = new StringBuilder();
    // getMaxAddressLineIndex is -1 for an address with no lines, which leaves the text empty.
    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
      if (i > 0) {
        text.append(", ");
      }
      text.append(address.getAddressLine(i));
    }
    return text.toString();
  }

  private static int bitsPerSample() {
    // Any encoding other than 8-bit PCM counts as 16 bits.
    return audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
  }

  private static void startCapture() {
    audioRecord.startRecording();
    // The flag is set before the thread starts, so the capture loop runs at least once.
    capturing = true;
    captureThread = new Thread(new Runnable() {
      @Override
      public void run() {
        capture();
      }
    });
    captureThread.start();
  }

  private static void stopCapture() {
    // The flag is cleared first, and join waits until the thread has finished its last write
    // before the caller touches wavFile or dataBytes.
    capturing = false;
    audioRecord.stop();
    try {
      captureThread.join();
    } catch (InterruptedException e) {
      ErrorLogger.logError(e);
    }
    captureThread = null;
  }

  /**
   * Capture thread: PCM goes to the WAV file and the latest block to audioSamples.
   */
  private static void capture() {
    // For example, 16-bit mono at 44100 Hz gives 2 bytes per sample and a byteRate of 88200.
    int bytesPerSample = bitsPerSample() / 8;
    int byteRate = audioRecord.getSampleRate() * audioRecord.getChannelCount() * bytesPerSample;
    byte[] buffer = new byte[AudioRecord.getMinBufferSize(audioRecord.getSampleRate(),
        audioRecord.getChannelConfiguration(), audioRecord.getAudioFormat())];
    long start = System.currentTimeMillis();
    long written = 0;
    while (capturing) {
      int n = audioRecord.read(buffer, 0, buffer.length);
      // A negative count is an error code and ends capture.
      if (n < 0) {
        break;
      }
      try {
        wavFile.write(buffer, 0, n);
      } catch (IOException e) {
        ErrorLogger.logError(e);
        break;
      }
      dataBytes += n;
      written += n;

      // 8-bit samples are unsigned around 128 and are scaled to 16 bits (255 becomes 127 << 8 =
      // 32512); 16-bit samples are little-endian, with the high byte sign-extended.
      short[] samples = new short[n / bytesPerSample];
      for (int i = 0; i < samples.length; i++) {
        samples[i] = bytesPerSample == 1 ? (short) (((buffer[i] & 0xff) - 128) << 8)
            : (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
      }
      // A new array is filled and then assigned, so readers always get a complete block.
      RecorderApplication.audioSamples = samples;

      // read() blocks on a device; where it returns at once, writing is held to the clock.
      while (capturing && written * 1000 / byteRate > System.currentTimeMillis() - start) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          // An interrupt ends the capture thread.
          return;
        }
      }
    }
  }

  /**
   * 44-byte PCM WAV header; written with dataLength 0 at start and again with the size on stop.
   */
  static byte[] wavHeader(int sampleRate, int channels, int bits, long dataLength) {
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    // The RIFF size is the file length minus 8: the 36 remaining header bytes plus the data.
    header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataLength));
    header.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
    // Format code 1 is uncompressed PCM, followed by the channel count and sample rate.
    header.putShort((short) 1).putShort((short) channels).putInt(sampleRate);
    // Byte rate and block align; for example 44100 Hz, 1 channel and 16 bits give 88200 and 2.
    header.putInt(sampleRate * channels * bits / 8).putShort((short) (channels * bits / 8));
    header.putShort((short) bits);
    header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataLength);
    return header.array();
  }

  /**
   * Method 15: the deleted recording is stopped if it is being recorded or played, and its file
   * removed.
   */
  private void deleteLoaded(int id, String path) {
    // A match ends the session without posting a stop event or storing a row; after a normal stop
    // endSession does nothing, because the state is already 0.
    if (path.equals(recordingDir + recordingName)) {
      endSession();
    }
    if (RecorderApplication.loadedRecording != null && RecorderApplication.loadedRecording.id == id) {
      stopPlayer();
    }
    // The result of delete is ignored; a missing file gives false.
    new File(path).delete();
  }

  // ---- location ----

  @Override
  public void onLocationReceived(Location location) {
    final double latitude = location.getLatitude();
    final double longitude = location.getLongitude();
    // Stored at once, so insertRecording has the coordinates even if geocoding never finishes.
    RecorderApplication.latitude = latitude;
    RecorderApplication.longitude = longitude;
    // Reverse geocoding is network work, so it runs off the main thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          List<Address> found = new Geocoder(AudioService.this).getFromLocation(latitude, longitude, 1);
          if (found != null && !found.isEmpty()) {
            RecorderApplication.lastAddress = found.get(0);
            // Sticky, so a screen that opens later still gets the last address.
            EventBus.getDefault().postSticky(new AddressHolder(found.get(0)));
          }
        } catch (IOException e) {
          ErrorLogger.logError(e);
        }
      }
    }).start();
  }

  @Override
  public void onLocationUnavailable() {
    // Back to the -1 "no fix" value.
    RecorderApplication.latitude = -1;
    RecorderApplication.longitude = -1;
  }

  // ---- playback ----

  private RecordingInfo fromExtras(Intent intent) {
    // Missing extras fall back to defaults: -1 for the id and coordinates, 0 or false for counts
    // and flags, null for strings.
    RecordingInfo info = new RecordingInfo(this);
    info.id = intent.getIntExtra("_id", -1);
    info.title = intent.getStringExtra("title");
    info.path = intent.getStringExtra("path");
    info.created = intent.getLongExtra("created", 0);
    info.modifiedTime = intent.getLongExtra("modified", 0);
    info.format = intent.getStringExtra("format");
    info.size = intent.getDoubleExtra("size", 0);
    info.latitude = intent.getDoubleExtra("latitude", -1);
    info.longitude = intent.getDoubleExtra("longitude", -1);
    info.locality = intent.getStringExtra("locality");
    info.tags = intent.getStringExtra("tag");
    info.soundcloud = intent.getBooleanExtra("soundcloud", false);
    info.trackId = intent.getIntExtra("trackId", 0);
    info.plays = intent.getIntExtra("plays", 0);
    info.comments = intent.getIntExtra("comments", 0);
    info.favourites = intent.getIntExtra("favourites", 0);
    info.scTitle = intent.getStringExtra("scTitle");
    return info;
  }

  /**
   * Reads the same fields from a provider row; the path comes from the "url" column and the
   * SoundCloud fields from the sc-prefixed columns.
   */
  private RecordingInfo fromRow(Cursor c) {
    RecordingInfo info = new RecordingInfo(this);
    info.id = c.getInt(c.getColumnIndex("_id"));
    info.title = c.getString(c.getColumnIndex("title"));
    info.path = c.getString(c.getColumnIndex("url"));
    info.created = c.getLong(c.getColumnIndex("created"));
    info.modifiedTime = c.getLong(c.getColumnIndex("modified"));
    info.format = c.getString(c.getColumnIndex("format"));
    info.size = c.getDouble(c.getColumnIndex("size"));
    info.latitude = c.getDouble(c.getColumnIndex("latitude"));
    info.longitude = c.getDouble(c.getColumnIndex("longitude"));
    info.locality = c.getString(c.getColumnIndex("locality"));
    info.tags = c.getString(c.getColumnIndex("tag"));
    // The soundcloud column is stored as an integer; any nonzero value means true.
    info.soundcloud = c.getInt(c.getColumnIndex("soundcloud")) != 0;
    info.trackId = c.getInt(c.getColumnIndex("sctrackid"));
    info.plays = c.getInt(c.getColumnIndex("scplays"));
    info.comments = c.getInt(c.getColumnIndex("sccomments"));
    info.favourites = c.getInt(c.getColumnIndex("scfavourites"));
    info.scTitle = c.getString(c.getColumnIndex("sctitle"));
    return info;
  }

  private void play(RecordingInfo info) {
    RecorderApplication.loadedRecording = info;
    RecorderApplication.loadedRecordingPath = info.path;
    // The list page rebinds its rows once, so the loaded row is highlighted.
    RecorderApplication.listRefreshPending = true;
    playFile(info.path);
  }

  private static void playFile(String path) {
    // Created once and shared; both static names point to this one player.
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
      player = mediaPlayer;
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          // When a file ends, the player is reset and reported stopped.
          stopPlayer();
        }
      });
    }
    // reset is needed before setDataSource on a player that was used before.
    mediaPlayer.reset();
    try {
      mediaPlayer.setDataSource(path);
      mediaPlayer.prepare();
      mediaPlayer.start();
      setPlayState(RecorderApplication.STATE_PLAYING, "playing");
    } catch (IOException e) {
      ErrorLogger.logError(e);
      setPlayState(RecorderApplication.STATE_STOPPED, "stopped");
    }
  }

  private static void stopPlayer() {
    if (mediaPlayer != null) {
      // reset rather than release, so playFile can reuse the player.
      mediaPlayer.reset();
    }
    setPlayState(RecorderApplication.STATE_STOPPED, "stopped");
  }

  private void togglePlay() {
    // For example, after a file finishes the state is STOPPED with loadedRecordingPath still set,
    // so toggling replays that file from the start.
    if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING) {
      mediaPlayer.pause();
      setPlayState(RecorderApplication.STATE_PLAYER_PAUSED, "paused");
    } else if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYER_PAUSED) {
      mediaPlayer.start();
      setPlayState(RecorderApplication.STATE_PLAYING, "playing");
    } else if (RecorderApplication.loadedRecordingPath != null) {
      playFile(RecorderApplication.loadedRecordingPath);
    } else {
      playNeighbour(0);
    }
  }

  private static void skip(int millis) {
    if (RecorderApplication.playerState == RecorderApplication.STATE_PLAYING
        || RecorderApplication.playerState == RecorderApplication.STATE_PLAYER_PAUSED) {
      // The position is clamped, so 3000 - 5000 seeks to 0 and a skip near the end stops at the
      // duration.
      int position = mediaPlayer.getCurrentPosition() + millis;
      mediaPlayer.seekTo(Math.max(0, Math.min(position, mediaPlayer.getDuration())));
    }
  }

  /**
   * Plays the row step places from the loaded one in the list order (newest first, deleted rows
   * left out), or the first row when none is loaded. Nothing happens past either end.
   */
  private void playNeighbour(int step) {
    // Same order and filter as the list: newest first, rows marked "delete" left out.
    Cursor c = getContentResolver().query(RecorderProvider.AUDIO_URI, null, "resourcestatus != ?",
        new String[]{"delete"}, "created DESC");
    if (c == null) {
      return;
    }
    // target stays 0 when nothing is loaded or when the loaded id is no longer in the list, so the
    // newest row plays.
    int target = 0;
    if (RecorderApplication.loadedRecording != null) {
      while (c.moveToNext()) {
        if (c.getInt(c.getColumnIndex("_id")) == RecorderApplication.loadedRecording.id) {
          // For example, a loaded row at position 2 gives 1 for step -1 and 3 for step 1.
          target = c.getPosition() + step;
          break;
        }
      }
    }
    // moveToPosition returns false for -1 or for the row count, so nothing plays past either end.
    if (c.moveToPosition(target)) {
      play(fromRow(c));
    }
    c.close();
  }

  /**
   * playerState drives the list page's icons and seek bar; the play-state strings make the page
   * refresh its rows when it comes back. PlaybackUpdatedEvent has the list page refresh its player.
   */
  private static void setPlayState(int state, String name) {
    // All three play-state strings are always set to the same value together.
    RecorderApplication.playerState = state;
    RecorderApplication.playState = name;
    RecorderApplication.nextPlayState = name;
    RecorderApplication.currentPlayState = name;
    EventBus.getDefault().post(new PlaybackUpdatedEvent());
  }
}
