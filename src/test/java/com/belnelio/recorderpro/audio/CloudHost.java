package com.belnelio.recorderpro.audio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.CloudSync;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.provider.RecorderProvider;
import com.belnelio.recorderpro.ui.preferences.RecorderPreferenceActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** What the cloud tests share: the main screen, a recording row, taps in menus and Settings. */
final class CloudHost {

  private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

  RecorderActivity start() {
    RecorderActivity main = started(Robolectric.buildActivity(RecorderActivity.class).setup()).get();
    AppHost.settle(300);
    return main;
  }

  /** Pauses what was started and resets the statics the cloud jobs change. */
  void reset() {
    AppHost.waitFor(() -> !CloudService.isSyncing);
    for (ActivityController<?> controller : started) {
      controller.pause();
    }
    EventBus.getDefault().removeAllStickyEvents();
    CloudSync.cloudService = null;
    AudioService.mediaPlayer = null;
    AudioService.player = null;
    RecorderApplication.audioRecorder = null;
    RecorderApplication.pendingFileName = null;
    RecorderApplication.previousState = RecorderApplication.STATE_STOPPED;
    RecorderApplication.isPaused = false;
    RecorderApplication.isTrimming = false;
    RecorderApplication.isSoundCloudLinked = false;
    RecorderApplication.isSoundCloudActive = false;
    RecorderApplication.isLocationResolved = false;
  }

  /** A recording as the recorder stores it: its file and a row still to be sent. */
  static File recording(Context app, String name) throws Exception {
    File file = new File(RecordingDirectory.getDirectory(), name + ".wav");
    if (!file.exists()) {
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(new byte[1234]);
      }
    }
    ContentValues values = new ContentValues();
    values.put("title", "/" + name + ".wav");
    values.put("mime_type", "audio/wav");
    values.put("url", file.getPath());
    values.put("created", System.currentTimeMillis());
    values.put("modified", System.currentTimeMillis());
    values.put("size", file.length());
    values.put("format", "wav");
    values.put("duration", 1000);
    values.put("http", "yes");
    values.put("resourcestatus", "insert");
    app.getContentResolver().insert(RecorderProvider.AUDIO_URI, values);
    return file;
  }

  /** The first row's value of a column, or -1 without rows. */
  static long column(Context app, String name) {
    try (Cursor c = app.getContentResolver().query(RecorderProvider.AUDIO_URI,
        new String[]{name}, null, null, null)) {
      return c.moveToFirst() ? c.getLong(0) : -1;
    }
  }

  /** Taps the first row's overflow on the list page, then the menu item. */
  static void rowMenu(RecorderActivity main, int item) {
    main.pager.setCurrentItem(1);
    AppHost.settle(300);
    ListView list = main.findViewById(R.id.recorderlistpage_listView);
    View overflow = null;
    for (int i = 0; i < list.getChildCount() && overflow == null; i++) {
      overflow = list.getChildAt(i).findViewById(R.id.recordsOverflow);
    }
    overflow.performClick();
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    AppHost.idle();
  }

  /** Opens Settings from the main screen's menu. */
  ActivityController<RecorderPreferenceActivity> settings(RecorderActivity main) {
    shadowOf(main).clickMenuItem(R.id.menu_settings);
    return started(Robolectric.buildActivity(RecorderPreferenceActivity.class,
        shadowOf(main).getNextStartedActivity()).setup());
  }

  <T extends ActivityController<?>> T started(T controller) {
    started.add(controller);
    return controller;
  }

  static void clickPreference(PreferenceActivity activity, String key) {
    ListView list = activity.getListView();
    ListAdapter adapter = list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i) == activity.findPreference(key)) {
        list.performItemClick(null, i, i);
        return;
      }
    }
    throw new AssertionError("no preference " + key);
  }
}
