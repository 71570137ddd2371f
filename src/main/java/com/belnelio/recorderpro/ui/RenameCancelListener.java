/*
 * Cancel handler of the tag rename dialog: logs the "manageTagsRenameCancel" touch event and
 * nothing more, so neither the tag row nor any recording's tag string changes.
 */
package com.belnelio.recorderpro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class RenameCancelListener implements DialogInterface.OnClickListener {
	final TagsAdapter adapter;
	final Context context;
	
	RenameCancelListener(TagsAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
		AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsRenameCancel");
	}
}
