/*
 * Saves a tag dialog's checked choices. On click it joins the chosen entries of
 * RecorderApplication.tagList into one '#'-delimited string and writes it to the record's "tag"
 * column. When notifyUpdate is set, it also copies the string to loadedRecording and posts
 * TagsChangedEvent.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.events.TagsChangedEvent;
import com.belnelio.recorderpro.provider.RecorderProvider;
import de.greenrobot.event.EventBus;

final class TagSaveClickListener implements DialogInterface.OnClickListener {

	final boolean[] selected;
	final Context context;
	final int recordId;
	final boolean notifyUpdate;

	TagSaveClickListener(boolean[] selected, Context context, int recordId,
			boolean notifyUpdate) {
		this.selected = selected;
		this.context = context;
		this.recordId = recordId;
		this.notifyUpdate = notifyUpdate;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Example: selected {true, false, true} with tagList [work, home, idea] gives
		// "#work#idea#"; nothing checked gives "#". selected must not be longer than tagList.
		String tags = "#";
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				tags += RecorderApplication.tagList.get(i);
				tags += "#";
			}
		}
		ContentValues values = new ContentValues();
		values.put("tag", tags);
		context.getContentResolver().update(RecorderProvider.AUDIO_URI, values,
				"_ID = ?", new String[] { String.valueOf(recordId) });
		if (notifyUpdate) {
			// loadedRecording must be non-null whenever notifyUpdate is true.
			RecorderApplication.loadedRecording.tags = tags;
			EventBus.getDefault().post(new TagsChangedEvent());

		}

	}
}
