/*
 * Reads the typed title and passes it with the record id to SoundcloudSync.shareToSoundcloud. It
 * then hides the keyboard for the dialog's view and, when asked to, posts
 * ControlsHiddenHolder(true) on the default EventBus so the list page hides its player controls.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.belnelio.recorderpro.events.ControlsHiddenHolder;
import de.greenrobot.event.EventBus;

/**
 * Positive button for the SoundCloud title dialog.
 */
final class SoundcloudTitleShareListener implements DialogInterface.OnClickListener {

	final EditText input;
	final Context context;
	final int recordId;
	final View dialogView;
	final boolean postEvent;

	SoundcloudTitleShareListener(EditText input, Context context, int recordId,
			View dialogView, boolean postEvent) {
		this.input = input;
		this.context = context;
		this.recordId = recordId;
		this.dialogView = dialogView;
		this.postEvent = postEvent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// String.valueOf turns a null Editable into the text "null" rather than throwing.
		String title = String.valueOf(input.getText());
		SoundcloudSync.shareToSoundcloud(context, recordId, title);
		// The text is read and handed off before the keyboard is hidden.
		DialogSupport.hideKeyboard(context, dialogView);
		// postEvent is chosen by whoever builds the listener; when it is false, the controls'
		// visibility is left as it is.
		if (postEvent) {
			EventBus.getDefault().post(new ControlsHiddenHolder(true));
		}
	}

}
