/*
 * Writes each checkbox toggle of a multi-choice dialog into the given array at the toggled index,
 * changing the caller's array in place.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.DialogInterface;

final class TagChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final boolean[] selected;

	TagChoiceListener(boolean[] selected) {
		this.selected = selected;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (isChecked) {
			selected[which] = true;
		} else {
			selected[which] = false;
		}

	}
}
