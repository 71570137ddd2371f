/*
 * Builds the per-recording popup menu and the dialogs for sharing a recording under a title,
 * choosing its tags and entering a custom name. Each method only wires views and listeners; the
 * listener objects receive the recording id and the views or arrays they need and act on click.
 * createRecordMenu, createTagDialog and createCustomNameDialog return their menu or dialog for the
 * caller to show, while showSoundcloudTitleDialog shows its own.
 */
package com.belnelio.recorderpro.filemenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.ControlsHiddenHolder;
import com.belnelio.recorderpro.ui.preferences.StatusListener;

import de.greenrobot.event.EventBus;

public class DialogFactory {
	
	public static PopupMenu createRecordMenu(Context context, int recId, View popupView, boolean linkedToSC,
			String title, String tags, String newtitle, String path, long timestamp) {

		PopupMenu popup = new PopupMenu(context, popupView);
		
		// Recordings linked to SoundCloud get a different menu resource, and the same
		// RecordingMenuListener handles both.
		int menuId = linkedToSC ? R.menu.menu_records_soundcloud:R.menu.menu_records_normal;
		popup.inflate(menuId);
		
		// attach listeners to menu items
		popup.setOnMenuItemClickListener(new RecordingMenuListener(context, path, recId, 
				newtitle, timestamp, 
				title, tags));
		return popup;
	}

	
	/**
	 * updateTable is passed to both button listeners; when true, an ControlsHiddenHolder(true) is handed
	 * to EventBus.post before the dialog shows.
	 */
	public static void showSoundcloudTitleDialog(final Context activity, final int recId, String title, final boolean updateTable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    LayoutInflater inflater = LayoutInflater.from(activity);
	    
	    final View soundcloudTitleView = inflater.inflate(R.layout.dialog_soundcloud_title, null);
	    final EditText titleView = (EditText) soundcloudTitleView.findViewById(R.id.dialog_soundcloudtitle_title);
	    titleView.setText(title);

	    builder.setView(soundcloudTitleView)
	    .setTitle(activity.getString(R.string.cloudutils_share_to_soundcloud_as))
	    .setPositiveButton(android.R.string.ok, new SoundcloudTitleShareListener(titleView, activity, recId, soundcloudTitleView, updateTable))
	    .setNegativeButton(android.R.string.cancel, new SoundcloudTitleCancelListener(activity, soundcloudTitleView, updateTable));  
  
	    Dialog soundcloudTitleAlert = builder.create();
	    // DialogSupport.showKeyboard runs before show(), with the title field already filled from
	    // title.
	    DialogSupport.showKeyboard(activity);

	    if (updateTable) {
	    	EventBus.getDefault().post(new ControlsHiddenHolder(true));
	    }

	    soundcloudTitleAlert.show();
	}

	
	public static Dialog createTagDialog(final Context activity, final int recId, final String title, String tags,
			final boolean updateTable) {
		
		// get list of tags for this record
		final int tagCount =  RecorderApplication.tagList.size();
		// Each list tag is checked only if "#name#" appears in tags, so "art" is not matched by
		// "#party#". For example, tags "#work#idea#" with tagList [work, home] gives [true,
		// false].
		final boolean[] tagsChecked = new boolean[tagCount];
		for (int i = 0; i < tagCount; i++) {
			if (tags.contains("#" + RecorderApplication.tagList.get(i) + "#")) {
				tagsChecked[i] = true;							
			} else {
				tagsChecked[i] = false;
			}
		}

		// show the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// TagChoiceListener and TagSaveClickListener receive the same tagsChecked array object, so
		// a change one makes to it is visible to the other.
		builder.setTitle(activity.getString(R.string.dialogcreator_select_tags_for) + " \"" + title + "\"")
				.setMultiChoiceItems(RecorderApplication.tagList.toArray(new String[RecorderApplication.tagList.size()]), 
						tagsChecked, new TagChoiceListener(tagsChecked))
				.setPositiveButton(android.R.string.ok, new TagSaveClickListener(tagsChecked, activity, recId, updateTable))
				.setNegativeButton(android.R.string.cancel, new NoOpClickListener());

		return builder.create();
	}
	
	public static Dialog createCustomNameDialog(final Context activity, final int recId, String title, StatusListener parent) {
	    LayoutInflater inflaterView = LayoutInflater.from(activity);
		final View customNameView = inflaterView.inflate(R.layout.preference_dialog_custom_name, null);
	    final EditText titleView = (EditText) customNameView.findViewById(R.id.preference_dialog_custom_name_edittext);
	    titleView.setText(title);

	    // show the dialog	    
	    AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
	    builder.setTitle(R.string.preference_dialog_custom_name_title);
	    // TextEntryClickListener holds the EditText itself rather than a copy of its text, along
	    // with the parent listener and record id.
	    builder.setView(customNameView).setPositiveButton(R.string.preference_dialog_custom_name_set, 
	    		new TextEntryClickListener(parent, recId, titleView))
	    	.setNegativeButton(android.R.string.cancel, new DismissClickListener());  
		Dialog actionDialog = builder.create();

		return actionDialog;
	}

}
