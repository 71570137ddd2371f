/*
 * Opens the rename and delete popup for one tag: a click logs the touch event, has the adapter
 * build a menu anchored to the clicked overflow view for the captured tag name, and shows it.
 */
package com.belnelio.recorderpro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class TagOverflowClickListener implements View.OnClickListener {
	final TagsAdapter adapter;
	final Context context;
	final String tag;
	
	TagOverflowClickListener(TagsAdapter adapter, Context context, String tag) {
		this.adapter = adapter;
		this.context = context;
		this.tag = tag;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View tagsOverflow) {
		AnalyticsTracker.logCategoryEvent(context, "UX", "touch", "manageTagsOverflow");
		adapter.createTagMenu(context, tagsOverflow, tag).show();
	}
}
