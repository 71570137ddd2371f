package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Positive button of the rename dialog.
 */
final class RenameClickListener implements DialogInterface.OnClickListener {

	final EditText nameInput;
	final Context context;
	final int recordId;
	final String oldPath;
	final String oldName;
	final long timestamp;
	final View dialogView;

	RenameClickListener(EditText nameInput, Context context, int recordId,
			String oldPath, String oldName, long timestamp, View dialogView) {
		this.nameInput = nameInput;
		this.context = context;
		this.recordId = recordId;
		this.oldPath = oldPath;
		this.oldName = oldName;
		this.timestamp = timestamp;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The text is passed as typed, without trimming or an availability check here.
		String value = nameInput.getText().toString();
		FileActions.renameInBackground(context, recordId, oldPath,
				oldName, timestamp, value);
		// The keyboard is hidden as soon as the background rename starts, not when it finishes.
		DialogSupport.hideKeyboard(context, dialogView);
	}

}
