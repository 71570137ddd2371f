/*
 * Syncs the audio table with Dropbox on a worker thread, one started command at a time.
 * onStartCommand decides under the class lock whether to begin a sync, ask a running one for
 * another pass, or stop. runSync repeats passes while such requests arrive. Each pass collects the
 * ids of rows still marked http "yes" and handles them one by one, publishing the row and
 * operation being synced in static fields, and after each row it runs the renames and deletes
 * queued against it.
 */
package com.belnelio.recorderpro.audio;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;

import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.FileActions;
import com.belnelio.recorderpro.filemenu.NetworkUtils;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.c.p;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the pending changes of the audio table (http "yes") to Dropbox, methods "sync" and
 * "push": "insert" uploads the file under its name ("/name.ext"), "rename" moves oldfilename to
 * that name, "delete" removes the title and drops the row. A synced row gets http "no". Renames and
 * deletes of the row being synced are queued (queueOperation) and done after it.
 */
public class CloudService extends Service {
  // isSyncing and syncInProgress are one state, always set together by setSyncing.
  public static volatile boolean isSyncing;
  public static volatile boolean syncInProgress;
  /**
   * Volatile because the worker thread writes these and other threads read them.
   */
  public static volatile SyncOperation currentOperation;
  public static volatile RecordingInfo syncingRecording;

  /**
   * Guarded by synchronizing on the list itself: queueOperation adds to it and runQueued drains
   * it.
   */
  private static final List<SyncOperation> queue = new ArrayList<SyncOperation>();
  // a start that came during a sync: the sync makes another pass
  private static boolean syncRequested;

  public DropboxAPI dropboxApi;

  public CloudService() {
    super();
  }

  /**
   * Builds the Dropbox session with the access keys stored by CloudSync.saveAccessKeys, or an
   * unlinked one when there are none.
   */
  public void setup(Context context) {
    // Kept in the "prefs" file, which is separate from the app's "recorderpro" file.
    SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    String key = settings.getString("ACCESS_KEY", null);
    String secret = settings.getString("ACCESS_SECRET", null);
    p tokens = null;
    // Both values are needed; if either is missing the session is built without tokens.
    if (key != null && secret != null) {
      tokens = new p(key, secret);
    }
    dropboxApi = new DropboxAPI(new AndroidAuthSession(tokens));
  }

  /**
   * The callers pass (recordId, "rename", new name, file path, old title) and
   * (recordId, "delete", title, file path, null).
   */
  public static void queueOperation(int recordId, String action, String name, String filePath,
                                    String oldTitle) {
    synchronized (queue) {
      queue.add(new SyncOperation(recordId, action, name, filePath, oldTitle));
    }
  }

  /** Starts a sync when the network allows it (NetworkUtils.isSyncNetworkAvailable). */
  public static void requestSync(Context context) {
    // Without a usable network nothing starts, and rows stay marked "yes" for a later sync.
    if (NetworkUtils.isSyncNetworkAvailable(context)) {
      Intent intent = new Intent(context, CloudService.class);
      intent.putExtra("method", "sync");
      context.startService(intent);
    }
  }

  private static void setSyncing(boolean syncing) {
    isSyncing = syncing;
    syncInProgress = syncing;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent counts as no method and is treated as a non-start.
    String method = intent != null ? intent.getStringExtra("method") : null;
    boolean start = ("sync".equals(method) || "push".equals(method))
        && NetworkUtils.isSyncNetworkAvailable(this);
    synchronized (CloudService.class) {
      // A start during a sync only sets the flag; the running thread makes another pass instead of
      // a second thread starting.
      if (start && syncInProgress) {
        syncRequested = true;
        return START_NOT_STICKY;
      }
      if (!start) {
        // A non-start stops the service only when no sync is running, so a sync in progress is not
        // cut off.
        if (!syncInProgress) {
          stopSelf(startId);
        }
        return START_NOT_STICKY;
      }
      // Setting the flag inside the lock means two starts can never both launch a worker.
      setSyncing(true);
    }
    // The session is rebuilt for every sync, so keys saved since the last one take effect.
    setup(this);
    final DropboxAPI api = dropboxApi;
    new Thread(new Runnable() {
      @Override
      public void run() {
        runSync(api);
      }
    }).start();
    return START_NOT_STICKY;
  }

  private void runSync(DropboxAPI api) {
    boolean again = true;
    while (again) {
      try {
        syncPass(api);
      } catch (Exception e) {
        ErrorLogger.logError(e);
      }
      synchronized (CloudService.class) {
        // Reading, clearing and ending the sync happen under one lock, so a start arriving
        // meanwhile either sets syncRequested before this check or sees syncInProgress false and
        // begins a fresh sync.
        again = syncRequested;
        syncRequested = false;
        if (!again) {
          setSyncing(false);
        }
      }
    }
    stopSelf();
  }

  private void syncPass(DropboxAPI api) {
    List<Integer> ids = new ArrayList<Integer>();
    // All ids are collected and the cursor closed before any network call.
    Cursor cursor = getContentResolver().query(RecorderProvider.AUDIO_URI, new String[]{"_id"},
        "http = ?", new String[]{"yes"}, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        ids.add(cursor.getInt(0));
      }
      cursor.close();
    }
    for (int id : ids) {
      try {
        syncRecording(api, id);
      } catch (Exception e) {
        ErrorLogger.logError(e);
      }
      // Cleared before runQueued, so the row no longer counts as syncing when its queued
      // operations run.
      currentOperation = null;
      syncingRecording = null;
      runQueued();
    }
  }

  private void syncRecording(DropboxAPI api, int id) throws Exception {
    // Set before the row is read, so a rename from now on is queued (RenameTask).
    RecordingInfo recording = new RecordingInfo(null);
    recording.id = id;
    syncingRecording = recording;

    ContentResolver resolver = getContentResolver();
    Cursor cursor = resolver.query(RecorderProvider.AUDIO_URI, null, "_ID = ?",
        new String[]{String.valueOf(id)}, null);
    if (cursor == null) {
      return;
    }
    String status;
    String title;
    String url;
    String oldTitle;
    try {
      // A row that is gone or already synced is skipped; its syncingRecording is cleared by
      // syncPass.
      if (!cursor.moveToFirst() || !"yes".equals(cursor.getString(cursor.getColumnIndex("http")))) {
        return;
      }
      status = cursor.getString(cursor.getColumnIndex("resourcestatus"));
      title = cursor.getString(cursor.getColumnIndex("title"));
      url = cursor.getString(cursor.getColumnIndex("url"));
      oldTitle = cursor.getString(cursor.getColumnIndex("oldfilename"));
    } finally {
      cursor.close();
    }
    // A recording still being converted is pushed by ConverterService when it is done.
    if (ConverterService.isConverting && url.equals(ConverterService.convertingPath)) {
      return;
    }
    recording.path = url;
    recording.title = title;
    // intern: the action is compared with == "insert"
    currentOperation = new SyncOperation(id, status.intern(), title, url, oldTitle);

    String[] idArg = new String[]{String.valueOf(id)};
    // The name the file has on disk: a rename during this sync changes the title at once but the
    // file only when the queued rename runs.
    String fileTitle = url.substring(url.lastIndexOf('/'));
    if (status.equals("delete")) {
      // Deletes use the title as the remote name and then drop the local row.
      api.delete(title);
      resolver.delete(RecorderProvider.AUDIO_URI, "_ID = ?", idArg);
    } else {
      // A status other than these, or a rename with no old name, is simply marked synced.
      if (status.equals("insert") || status.equals("update")) {
        api.putFile(fileTitle, new File(url));
      } else if (status.equals("rename") && oldTitle != null) {
        api.move(oldTitle, fileTitle);
      }
      ContentValues values = new ContentValues();
      values.put("http", "no");
      // oldfilename is cleared so the next rename records its own old name.
      values.putNull("oldfilename");
      resolver.update(RecorderProvider.AUDIO_URI, values, "_ID = ?", idArg);
    }
    // Observers of the audio URI are told to reload.
    resolver.notifyChange(RecorderProvider.AUDIO_URI, null);
  }

  /**
   * Renames and deletes that came while their row was syncing. They mark the row again and ask
   * for a sync, which sends them on.
   */
  private void runQueued() {
    List<SyncOperation> operations;
    synchronized (queue) {
      // The queue is copied and cleared under its lock and run outside it, so operations queued
      // meanwhile wait for the next row.
      operations = new ArrayList<SyncOperation>(queue);
      queue.clear();
    }
    for (SyncOperation operation : operations) {
      try {
        if (operation.action.equals("rename")) {
          FileActions.renameRecording(this, operation.recordId, operation.filePath,
              operation.oldTitle, operation.name);
        } else if (operation.action.equals("delete")) {
          FileActions.deleteRecordingFile(this, operation.recordId, operation.filePath,
              operation.name);
        }
      } catch (Exception e) {
        ErrorLogger.logError(e);
      }
    }
  }
}
