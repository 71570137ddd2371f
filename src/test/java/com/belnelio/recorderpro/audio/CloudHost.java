/*
 * Wraps AppHost for the tests in this package. Files go under RecordingDirectory, rows are read
 * back through the content resolver, and menu taps go through the list page, using the row's own
 * overflow view and the popup it opens.
 */
package com.belnelio.recorderpro.audio;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.belnelio.recorderpro.AppHost;
import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderActivity;
import com.belnelio.recorderpro.filemenu.RecordingDirectory;
import com.belnelio.recorderpro.provider.RecorderProvider;

import java.io.File;

import org.robolectric.shadows.ShadowPopupMenu;

/** What the cloud tests share: a recording still to be sent, its row, taps in the row's menu. */
final class CloudHost {

  private CloudHost() {
  }

  /** A recording as the recorder stores it: its file and a row still to be sent. */
  static File recording(String name) throws Exception {
    File file = new File(RecordingDirectory.getDirectory(), name + ".wav");
    // Tag "#" and http "yes"; the row's created and modified times are both the current time.
    AppHost.recording(file, System.currentTimeMillis(), "#", "yes");
    return file;
  }

  /** The first row's value of a column, or -1 without rows. */
  static long column(Context app, String name) {
    try (Cursor c = app.getContentResolver().query(RecorderProvider.AUDIO_URI,
        new String[]{name}, null, null, null)) {
      // Only the first row is read, in the provider's default order, and its value is read as a
      // long.
      return c.moveToFirst() ? c.getLong(0) : -1;
    }
  }

  /** Taps the first row's overflow on the list page, then the menu item. */
  static void rowMenu(RecorderActivity main, int item) {
    main.pager.setCurrentItem(1);
    AppHost.settle(300);
    ListView list = main.findViewById(R.id.recorderlistpage_listView);
    View overflow = null;
    // Stops at the first laid-out row that has an overflow view. The list must already show such a
    // row, or overflow stays null.
    for (int i = 0; i < list.getChildCount() && overflow == null; i++) {
      overflow = list.getChildAt(i).findViewById(R.id.recordsOverflow);
    }
    overflow.performClick();
    // The item runs through the popup shadow's menu instead of through a rendered menu row; idle()
    // then lets the posted work run.
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    AppHost.idle();
  }
}
