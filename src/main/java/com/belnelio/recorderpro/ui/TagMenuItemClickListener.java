/*
 * Handles the rename and delete choices of a tag row's popup menu. The anchor view's tag holds the
 * tag row's _id as an Integer, set by TagsAdapter.bindView, and it is passed with the tag name to
 * the adapter's dialog builders, whose dialogs are shown at once.
 */
package com.belnelio.recorderpro.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class TagMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final TagsAdapter adapter;
	final Context context;
	final View view;
	final String tag;
	
	TagMenuItemClickListener(TagsAdapter adapter, Context context, View view, String tag) {
		this.adapter = adapter;
		this.context = context;
		this.view = view;
		this.tag = tag;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.managetags_rename:
				AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsRename");
				adapter.createRenameDialog(context, (Integer) view.getTag(), tag).show();
				break;
			case R.id.managetags_delete:
				AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsDelete");
				adapter.createDeleteDialog(context, (Integer) view.getTag(), tag).show();
				break;
		}
		// Every item, matched or not, is reported as handled.
		return true;
	}
}
