/*
 * Runs each start command on its own worker thread, with the class lock letting only one run at a
 * time. push sends each marked row through upload, which streams the file and returns the created
 * track parsed by readJson, then sets schttp to "no" so the row is not sent again. updateOne
 * fetches one track through open and readJson and copies its counts into the matching rows, and
 * into the player's RecordingInfo when that track is loaded. Every request gets its address and
 * token from open, and readJson checks the status and parses the body.
 */
package com.belnelio.recorderpro.audio;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.provider.RecorderProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the SoundCloud API, whose address is the Java system property "soundcloud.api"
 * (default https://api.soundcloud.com). Method "push" uploads every row marked for SoundCloud
 * (schttp "yes", scresourcestatus "insert") with its sctitle and stores the track id and
 * permalink; "updateone" with "trackId" reads that track's play, comment and favourite counts.
 * The token is the "recorderpro" preference soundcloud_access_token, sent as
 * "Authorization: OAuth <token>".
 */
public class SoundcloudService extends Service {

  /**
   * Read again on every request, so a changed property takes effect with the next call.
   */
  static String apiAddress() {
    return System.getProperty("soundcloud.api", "https://api.soundcloud.com");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, final int startId) {
    final String method = intent != null ? intent.getStringExtra("method") : null;
    // A null intent yields a null method and trackId 0, so the thread only stops the service.
    final int trackId = intent != null ? intent.getIntExtra("trackId", 0) : 0;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // A second push waits for the first and then sees only rows still marked "yes", because
        // the first push changed schttp to "no" on the rows it uploaded.
        synchronized (SoundcloudService.class) {
          if ("push".equals(method)) {
            push();
          } else if ("updateone".equals(method)) {
            updateOne(trackId);
          }
        }
        stopSelf(startId);
      }
    }).start();
    return START_NOT_STICKY;
  }

  /**
   * May be null; open then sends no Authorization header.
   */
  private String token() {
    return getSharedPreferences("recorderpro", Context.MODE_PRIVATE)
        .getString("soundcloud_access_token", null);
  }

  void push() {
    String token = token();
    Cursor cursor = getContentResolver().query(RecorderProvider.AUDIO_URI,
        new String[]{"_id", "url", "sctitle"}, "schttp = ? AND scresourcestatus = ?",
        new String[]{"yes", "insert"}, null);
    if (cursor == null) {
      return;
    }
    try {
      while (cursor.moveToNext()) {
        int id = cursor.getInt(0);
        // A failure on one row is logged and leaves that row marked, so the next push selects it
        // again while the remaining rows go ahead.
        try {
          JSONObject track = upload(new File(cursor.getString(1)), cursor.getString(2), token);
          ContentValues values = new ContentValues();
          // getLong throws when "id" is missing, which keeps the row marked; optString gives ""
          // for a missing permalink.
          values.put("sctrackid", track.getLong("id"));
          values.put("scpermaurl", track.optString("permalink_url"));
          values.put("schttp", "no");
          getContentResolver().update(RecorderProvider.AUDIO_URI, values, "_ID = ?",
              new String[]{String.valueOf(id)});
        } catch (Exception e) {
          ErrorLogger.logError(e);
        }
      }
    } finally {
      cursor.close();
    }
    // Notifies once after the loop, even when no row matched.
    getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);
  }

  void updateOne(int trackId) {
    try {
      HttpURLConnection connection = open("/tracks/" + trackId, token());
      JSONObject track = readJson(connection);
      int plays = track.optInt("playback_count");
      int comments = track.optInt("comment_count");
      // optInt gives 0 for a missing field, so a count the response lacks is stored as 0.
      int favourites = track.optInt("favoritings_count");

      ContentValues values = new ContentValues();
      values.put("scplays", plays);
      values.put("sccomments", comments);
      values.put("scfavourites", favourites);
      // Every row carrying this track id gets the counts.
      getContentResolver().update(RecorderProvider.AUDIO_URI, values, "sctrackid = ?",
          new String[]{String.valueOf(trackId)});
      getContentResolver().notifyChange(RecorderProvider.AUDIO_URI, null);

      RecordingInfo recording = RecorderApplication.loadedRecording;
      if (recording != null && recording.trackId == trackId) {
        recording.plays = plays;
        recording.comments = comments;
        recording.favourites = favourites;
        // RecorderListFragment.updatePlaybackUi refreshes the SoundCloud card on this flag.
        RecorderApplication.soundcloudCountsUpdated = true;
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /** POST /tracks?title=..., the file as the body. Returns the new track. */
  private JSONObject upload(File file, String title, String token) throws Exception {
    // The title is form-encoded, so "My song" becomes "My+song".
    HttpURLConnection connection = open("/tracks?title=" + URLEncoder.encode(title, "UTF-8"),
        token);
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/octet-stream");
    // Content-Length is set to the file's size and the body is streamed without being buffered in
    // memory.
    connection.setFixedLengthStreamingMode(file.length());
    InputStream in = new FileInputStream(file);
    try {
      OutputStream out = connection.getOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      // The body has to be sent and closed before readJson asks for the response code.
      out.close();
    } finally {
      in.close();
    }
    return readJson(connection);
  }

  private HttpURLConnection open(String path, String token) throws IOException {
    HttpURLConnection connection =
        (HttpURLConnection) new URL(apiAddress() + path).openConnection();
    if (token != null) {
      connection.setRequestProperty("Authorization", "OAuth " + token);
    }
    return connection;
  }

  private JSONObject readJson(HttpURLConnection connection) throws Exception {
    try {
      int code = connection.getResponseCode();
      // Only 2xx passes: 201 gives 2, while 302 or 404 throw.
      if (code / 100 != 2) {
        throw new IOException("SoundCloud answered " + code + " for " + connection.getURL());
      }
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) > 0) {
        body.write(buffer, 0, n);
      }
      in.close();
      return new JSONObject(body.toString("UTF-8"));
    } finally {
      // Runs on both success and error, releasing the connection each time.
      connection.disconnect();
    }
  }
}
