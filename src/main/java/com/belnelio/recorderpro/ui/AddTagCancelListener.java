/*
 * Cancel handler whose only effect is logging the "manageTagsAddtagCancel" touch event through the
 * activity; no tag is added and the activity's state is left untouched.
 */
package com.belnelio.recorderpro.ui;

import android.content.DialogInterface;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class AddTagCancelListener implements DialogInterface.OnClickListener {
	
	final ManageTabsActivity activity;
	
	AddTagCancelListener(ManageTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
		AnalyticsTracker.logCategoryEvent(activity, "UX", "touch", "manageTagsAddtagCancel");
	}
}
