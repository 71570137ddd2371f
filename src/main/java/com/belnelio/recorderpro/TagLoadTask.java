/*
 * Reads the tag names on a background thread and publishes them on the main thread, where
 * onPostExecute runs, by replacing RecorderApplication.tagList. Until that happens, tagList stays
 * null.
 */
package com.belnelio.recorderpro;

import android.database.Cursor;
import android.os.AsyncTask;

import com.belnelio.recorderpro.provider.RecorderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tag table, in row order, into RecorderApplication.tagList.
 */
public class TagLoadTask extends AsyncTask<Void, Void, List<String>> {

  public TagLoadTask() {
  }

  @Override
  protected List<String> doInBackground(Void... params) {
    List<String> tags = new ArrayList<String>();
    Cursor cursor = RecorderApplication.getAppContext().getContentResolver().query(
        RecorderProvider.TAG_URI, new String[]{"_id", "tag"}, null, null, "_id");
    // A null cursor still leaves an empty list, so tagList becomes empty rather than staying null.
    if (cursor != null) {
      while (cursor.moveToNext()) {
        tags.add(cursor.getString(cursor.getColumnIndex("tag")));
      }
      cursor.close();
    }
    return tags;
  }

  @Override
  protected void onPostExecute(List<String> tags) {
    RecorderApplication.tagList = tags;
  }
}
