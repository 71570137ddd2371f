/*
 * Keeps the context, view and flag that a title dialog's cancel button needs. On click it hides
 * the keyboard first and then, if the flag is set, posts a ControlsHiddenHolder on the default
 * EventBus asking the list page to hide its player controls.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belnelio.recorderpro.events.ControlsHiddenHolder;
import de.greenrobot.event.EventBus;

/**
 * Dialog button that hides the soft keyboard for view. The which argument is ignored.
 */
final class SoundcloudTitleCancelListener implements DialogInterface.OnClickListener {

	final Context context;
	final View view;
	final boolean postEvent;

	SoundcloudTitleCancelListener(Context context, View view, boolean postEvent) {
		this.context = context;
		this.view = view;
		this.postEvent = postEvent;
	}

	public void onClick(DialogInterface dialog, int which) {
		DialogSupport.hideKeyboard(context, view);
		if (postEvent) {
			// This runs only when postEvent is set.
			EventBus.getDefault().post(new ControlsHiddenHolder(true));
		}
	}

}
