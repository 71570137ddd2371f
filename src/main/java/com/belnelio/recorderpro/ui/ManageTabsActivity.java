/*
 * Lists every row of the tag table and lets the user add tags. A CursorLoader queries
 * RecorderProvider.TAG_URI and hands each cursor to TagsAdapter. addTag writes through the
 * provider; the insert notifies a URI under TAG_URI, which the query cursor watches, so the loader
 * can deliver a fresh cursor. createAddTagDialog passes its text field to the OK listener, and
 * analytics tracking brackets the visible period in onStart and onStop.
 */
package com.belnelio.recorderpro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.TagLoadTask;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.provider.RecorderProvider;

/**
 * LoaderCallbacks is used raw, so onLoadFinished receives an Object and casts it to Cursor.
 */
public class ManageTabsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {

  TagsAdapter adapter;
  ListView tagList;
  Button addTagButton;

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    onTagsLoaded(loader, (Cursor) data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_managetags);
    getActionBar().setTitle(R.string.tag_manage);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    // Loader id 0 is the only loader here; initLoader reuses an existing one across configuration
    // changes instead of querying again.
    getSupportLoaderManager().initLoader(0, null, this);
    // Starts with no cursor; rows appear once onTagsLoaded swaps one in.
    adapter = new TagsAdapter(this, null);
    addTagButton = (Button) findViewById(R.id.managetabs_addtag);
    addTagButton.setOnClickListener(new AddTagClickListener(this));
    tagList = (ListView) findViewById(R.id.managetabs_listview);
    tagList.setAdapter(adapter);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    // Null projection, selection and sort order: every column of every tag row, in the database's
    // default order.
    CursorLoader loader = new CursorLoader(this, RecorderProvider.TAG_URI, null, null, null, null);
    return loader;
  }

  public void onTagsLoaded(Loader loader, Cursor cursor) {
    // swapCursor does not close the previous cursor; the loader that produced it closes it.
    adapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Drops the cursor reference before the loader closes it, so the list never reads a closed
    // cursor.
    adapter.swapCursor(null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // No menu items are added here.
    return true;
  }

  public Dialog createAddTagDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = this.getLayoutInflater();
    View dialogLayout = inflater.inflate(R.layout.dialog_tags_add, null);
    EditText editText = (EditText) dialogLayout.findViewById(R.id.dialog_tags_add);
    builder.setView(dialogLayout)
        .setTitle(getString(R.string.managetagsactivitiy_add_tag))
        .setPositiveButton(android.R.string.ok, new AddTagOkayListener(this, editText))
        .setNegativeButton(android.R.string.cancel, new AddTagCancelListener(this));

    return builder.create();
  }

  /**
   * Inserts a row with only the tag column set, then starts TagLoadTask. Empty or duplicate text
   * is not filtered here.
   */
  final void addTag(String newTag) {
    ContentValues values = new ContentValues();
    values.put("tag", newTag);
    getContentResolver().insert(RecorderProvider.TAG_URI, values);
    new TagLoadTask().execute();
  }

  @Override
  protected void onStop() {
    super.onStop();
    AnalyticsTracker.trackActivityStop(this, this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsTracker.trackActivityStart(this, this);
  }

  @Override
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Up (home) closes this screen; every item, matched or not, is reported as handled.
    switch (item.getItemId()) {
      case android.R.id.home:
        this.finish();
        return true;
    }
    return true;
  }
}
