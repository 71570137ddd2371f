/*
 * Handles a tap on a recording row's popup menu. Each known item first logs a "UX"/"touch"
 * analytics event, then opens the matching rename, tag, share, delete or records_soundcloud_share
 * action with the row data captured at construction. Rename and tag check
 * RecorderApplication.loadedRecording so the recorder's current file is treated specially. Every
 * tap, known item or not, returns true, so the menu counts it as handled.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;

final class RecordingMenuListener implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Captured once when the menu is built; later changes to the row are not seen by this
	 * listener.
	 */
	final Context context;
	final String path;
	final int recordId;
	final String oldName;
	final long timestamp;
	final String trackName;
	final String tags;

	RecordingMenuListener(Context context, String path, int recordId,
			String oldName, long timestamp, String trackName, String tags) {
		this.context = context;
		this.path = path;
		this.recordId = recordId;
		this.oldName = oldName;
		this.timestamp = timestamp;
		this.trackName = trackName;
		this.tags = tags;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.records_rename): {
			AnalyticsTracker.logCategoryEventValue(context, "UX", "touch", "rename", "PopupMenu");

			// When the tapped file has the same base name as the recorder's current file, the
			// recorder's title is passed instead of oldName.
			Boolean isCurrentRecording = (RecorderApplication.loadedRecording != null && (FileNameUtils
					.isSameBaseName(
							path,
							RecorderApplication.loadedRecording.path)));
			if (!isCurrentRecording)
				FileActions.showRenameDialog(context,
						recordId, oldName,
						path, timestamp);
			else
				FileActions.showRenameDialog(context,
						recordId, RecorderApplication.loadedRecording.title,
						path, timestamp);
			break;

		}
		case (R.id.records_tag): {
			AnalyticsTracker.logCategoryEventValue(context, "UX", "touch", "tag", "PopupMenu");
			if (RecorderApplication.loadedRecording != null) {
				// The last argument is true only when this row's id matches the loaded recording;
				// with no loaded recording it is false.
				if (recordId == RecorderApplication.loadedRecording.id) {
					DialogFactory.createTagDialog(context, recordId,
							trackName, tags, true).show();
				} else {
					DialogFactory.createTagDialog(context, recordId,
							trackName, tags, false).show();
				}
			} else {
				DialogFactory.createTagDialog(context, recordId,
						trackName, tags, false).show();
			}
			break;

		}
		case (R.id.records_share): {
			AnalyticsTracker.logCategoryEventValue(context, "UX", "touch", "share", "PopupMenu");

			ShareHelper.share(context, path);
			break;
		}
		case (R.id.records_delete): {
			AnalyticsTracker.logCategoryEventValue(context, "UX", "touch", "delete", "PopupMenu");
			// Unlike rename, the loaded recording's title is not consulted here; oldName goes to
			// the dialog unchanged.
			FileActions.showDeleteDialog(context,
					recordId, path, oldName);
			break;
		}
		case (R.id.records_soundcloud_share):{
            AnalyticsTracker.logCategoryEventValue(context, "UX", "touch", "soundcloudShare", "PopupMenu");
            // "track " is prefixed to trackName; a null trackName gives "track null".
            DialogFactory.showSoundcloudTitleDialog(context, recordId, "track " + trackName , true);
			break;
		}
		default:
			break;
		}
		return true;
	}

}
