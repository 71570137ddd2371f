/*
 * Fills the tag management list from a tag cursor and carries out renaming and deleting a tag.
 * Each row's overflow button holds the tag row's _id and opens a popup through
 * TagOverflowClickListener; the popup's choices build confirmation dialogs here, whose listeners
 * call back into renameTag or deleteTag. Both operations first rewrite the tag string of each
 * recording that holds the tag, then change the tag row by its _id, then start a TagLoadTask.
 * Recording tags are '#'-delimited strings such as "#work#idea#".
 */
package com.belnelio.recorderpro.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.TagLoadTask;
import com.belnelio.recorderpro.provider.RecorderProvider;

@SuppressLint("NewApi")
public class TagsAdapter extends CursorAdapter {
	/**
	 * These hold the row views from the most recent bindView call; each row overwrites them, so
	 * they only point at the last bound row.
	 */
	TextView titleView;
	TextView countView;
	ImageView overflowButton;
	LayoutInflater inflater;
	SharedPreferences preferences;

	public TagsAdapter(Context context,Cursor cursor) {
		super(context,cursor);
		inflater = LayoutInflater.from(context);
		preferences = context.getSharedPreferences("recorderpro", Context.MODE_PRIVATE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		titleView = (TextView)view.findViewById(R.id.tagsTitle);
		countView = (TextView)view.findViewById(R.id.tagsCount);
		overflowButton = (ImageView) view.findViewById(R.id.tagsOverflow);
		// The Integer _id stored here is what TagMenuItemClickListener reads back as the row id
		// for rename and delete.
		overflowButton.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		boolean isPhone = context.getResources().getBoolean(R.bool.orientation_potrait);
		String tag = cursor.getString(cursor.getColumnIndex("tag"));
		titleView.setText(tag);
		overflowButton.setOnClickListener(new TagOverflowClickListener(this,context,tag));
	}

	@Override
	public View newView(Context context,Cursor cursor,ViewGroup parent) {
		return inflater.inflate(R.layout.managetags_row,null);
	}
	
	/**
	 * Builds, without showing, a rename dialog whose field starts with the current name; OK hands
	 * the field, the old name and the row id to RenameOkayListener.
	 */
	public Dialog createRenameDialog(Context context,int id,String oldName) {
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_tags_rename,null);
		final EditText input = (EditText)view.findViewById(R.id.dialog_tags_rename);
		input.setText(oldName);
		
		alertDialogBuilder.setView(view).setTitle(context.getString(R.string.managetagsactivity_rename_tag))
			.setPositiveButton(android.R.string.ok,new RenameOkayListener(this,context,input,oldName,id))
			.setNegativeButton(android.R.string.cancel,new RenameCancelListener(this,context));
		return alertDialogBuilder.create();
	}
	
	final void renameTag(Context context,int id,String oldName,String newName) {
		// Wrapping both names in '#' makes the LIKE search and the replace hit whole tags only, so
		// renaming "work" to "job" turns "#work#idea#" into "#job#idea#" but leaves "#workout#"
		// alone.
		String oldTag = "#" + oldName + "#";
		String newTag = "#" + newName + "#";
		Cursor cursor = context.getContentResolver().query(RecorderProvider.AUDIO_URI,
			new String[] {"_id","tag"},"tag like ?",new String[] {"%" + oldTag + "%"},null);
		if(cursor!=null && cursor.moveToFirst()) {
			do {
				// Each matching recording is written back by its own _id with the rewritten
				// string.
				String tag = cursor.getString(cursor.getColumnIndex("tag")).replace(oldTag,newTag);
				ContentValues audioValues = new ContentValues();
				audioValues.put("tag",tag);
				int u = context.getContentResolver().update(RecorderProvider.AUDIO_URI,audioValues,"_ID = ?",
					new String[] {String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))});
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		ContentValues values = new ContentValues();
		values.put("tag",newName);
		// The tag row is matched by its _id, so no other tag is renamed.
		context.getContentResolver().update(RecorderProvider.TAG_URI,values,"_ID = ?",new String[] {String.valueOf(id)});
		// Starts a TagLoadTask only after the recording rows and the tag row have been updated.
		new TagLoadTask().execute();
	}
	
	/**
	 * Builds, without showing, a yes/no confirmation whose message puts the tag name between two
	 * localized strings and ends with "?"; yes routes to DeleteOkayListener with the row id and
	 * name.
	 */
	public Dialog createDeleteDialog(Context context,int id,String tag) {
		AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(context.getString(R.string.managetagsactivity_delete_sure) + 
				" " + tag + " " + context.getString(R.string.managetagsactivity_tags_tag) + "?")
			.setPositiveButton(android.R.string.yes,new DeleteOkayListener(this,context,id,tag))
			.setNegativeButton(android.R.string.no,new DeleteCancelListener(this,context));
		return alertDialogBuilder.create();
	}
	
	final void deleteTag(Context context,int id,String tag) {
		String oldTag = "#" + tag + "#";
		Cursor cursor = context.getContentResolver().query(RecorderProvider.AUDIO_URI,
			new String[] {"_id","tag"},"tag like ?",new String[] {"%" + oldTag + "%"},null);
		if(cursor!=null && cursor.moveToFirst()) {
			do {
				// Replacing "#tag#" with "#" keeps the neighbouring delimiters, so deleting "work"
				// turns "#work#idea#" into "#idea#" and "#work#" into "#", the string
				// RecordsAdapter shows as no tags.
				String tagString = cursor.getString(cursor.getColumnIndex("tag")).replace(oldTag,"#");
				ContentValues audioValues = new ContentValues();
				audioValues.put("tag",tagString);
				int u = context.getContentResolver().update(RecorderProvider.AUDIO_URI,audioValues,"_ID = ?",
					new String[] {String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")))});
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		// The tag row itself is removed by _id only after the recordings are rewritten.
		context.getContentResolver().delete(RecorderProvider.TAG_URI,"_ID = ?",new String[] {String.valueOf(id)});
		new TagLoadTask().execute();
	}
	
	/**
	 * Returns the menu unshown, leaving the caller to show it; it is anchored to the clicked
	 * overflow view so the item listener can read that view's _id tag.
	 */
	public PopupMenu createTagMenu(Context context, View tagsOverflow, String tag) {
		PopupMenu popup = new PopupMenu(context, tagsOverflow);
		popup.inflate(R.menu.menu_managetags);

		popup.setOnMenuItemClickListener(new TagMenuItemClickListener(this,context,tagsOverflow,tag));
		return popup;
	}
}
