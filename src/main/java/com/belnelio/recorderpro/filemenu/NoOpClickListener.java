/*
 * Empty click handler; an AlertDialog button using it only dismisses the dialog.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
