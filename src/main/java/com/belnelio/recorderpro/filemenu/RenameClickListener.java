/*
 * Handles the rename dialog's OK button. On click it reads the EditText and hands the text, with
 * the captured record id, title, path and timestamp, to FileActions.renameInBackground, then hides
 * the keyboard.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {

	final EditText nameInput;
	final Context context;
	final int recordId;
	final String title;
	final String filePath;
	final long timestamp;
	final View dialogView;

	RenameClickListener(EditText nameInput, Context context, int recordId,
			String title, String filePath, long timestamp, View dialogView) {
		this.nameInput = nameInput;
		this.context = context;
		this.recordId = recordId;
		this.title = title;
		this.filePath = filePath;
		this.timestamp = timestamp;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// The text is taken as typed, untrimmed and unchecked; an empty string is passed on.
		String newName = nameInput.getText().toString();
		FileActions.renameInBackground(context, recordId, title,
				filePath, timestamp, newName);
		DialogSupport.hideKeyboard(context, dialogView);
	}

}
