/*
 * On a click, logs the "manageTagsAddtag" touch event, then asks the owning activity to build its
 * add-tag dialog and shows it at once.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class AddTagClickListener implements View.OnClickListener {
	final ManageTabsActivity activity;
	
	AddTagClickListener(ManageTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AnalyticsTracker.logCategoryEvent(activity, "UX", "touch", "manageTagsAddtag");
		activity.createAddTagDialog().show();
	}
}
