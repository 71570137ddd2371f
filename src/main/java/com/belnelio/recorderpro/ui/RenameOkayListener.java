/*
 * Confirm handler of the tag rename dialog: logs the touch event, reads the edited name, and asks
 * TagsAdapter.renameTag to apply it to the tag row and to recordings tagged with the old name.
 */
package com.belnelio.recorderpro.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class RenameOkayListener implements DialogInterface.OnClickListener {
	final TagsAdapter adapter;
	final Context context;
	final EditText input;
	final String oldName;
	final int id;
	
	RenameOkayListener(TagsAdapter adapter, Context context, EditText input, String oldName, int id) {
		this.adapter = adapter;
		this.context = context;
		this.input = input;
		this.oldName = oldName;
		this.id = id;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
		AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsRenameOkay");
		String newName = String.valueOf(input.getText());
		// The comparison is exact, so an unchanged name skips all database work, while a change of
		// case alone, such as "Work" to "work", is applied.
		if (!oldName.equals(newName)) {
			adapter.renameTag(context,id,oldName,newName);
		}
	}
}
