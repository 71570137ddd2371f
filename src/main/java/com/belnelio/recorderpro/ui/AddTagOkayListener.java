/*
 * Confirm handler for the add-tag dialog: logs the touch event, reads the text field the dialog
 * was built with, and hands the text to the activity's addTag.
 */
package com.belnelio.recorderpro.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class AddTagOkayListener implements DialogInterface.OnClickListener {
	final ManageTabsActivity activity;
	final EditText input;
	
	AddTagOkayListener(ManageTabsActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog,	int whichButton) {
		AnalyticsTracker.logCategoryEvent(activity, "UX", "touch", "manageTagsAddtagOkay");
		String newTag = String.valueOf(input.getText());
		// Whitespace-only input is dropped, but otherwise the untrimmed text is passed, so " work
		// " arrives as " work ".
		if (newTag.trim().length() > 0) {
			activity.addTag(newTag);
		}
	}
}
