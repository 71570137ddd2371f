/*
 * Confirm handler of the tag delete dialog: it carries the tag row's id and name captured when the
 * dialog was built, logs the touch event, then calls TagsAdapter.deleteTag to strip the tag from
 * recordings and remove its row.
 */
package com.belnelio.recorderpro.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class DeleteOkayListener implements DialogInterface.OnClickListener {
	final TagsAdapter adapter;
	final Context context;
	final int id;
	final String tag;
	
	DeleteOkayListener(TagsAdapter adapter, Context context, int id, String tag) {
		this.adapter = adapter;
		this.context = context;
		this.id = id;
		this.tag = tag;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
		AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsDeleteOkay");
		adapter.deleteTag(context,id,tag);
	}
}
