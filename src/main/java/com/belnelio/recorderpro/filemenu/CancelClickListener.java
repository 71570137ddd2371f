/*
 * Dialog button listener that only hides the soft keyboard for the view it was given, as the
 * rename dialog's Cancel button does.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final View dialogView;

	CancelClickListener(Context context, View dialogView) {
		this.context = context;
		this.dialogView = dialogView;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		DialogSupport.hideKeyboard(context, dialogView);
	}

}
