package com.belnelio.recorderpro.filemenu;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnelio.recorderpro.ui.preferences.StatusListener;

/**
 * Passes the typed text to the listener for recordId.
 */
final class TextEntryClickListener implements DialogInterface.OnClickListener {

	final StatusListener preferences;
	final int recordId;
	final EditText input;

	TextEntryClickListener(StatusListener preferences, int recordId,
			EditText input) {
		this.preferences = preferences;
		this.recordId = recordId;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any exception from onStatus is logged and swallowed, so the dialog click cannot crash
		// the app.
		try{
		preferences.onStatus(recordId, input.getText().toString());
		}catch(Exception e){
			ErrorLogger.logError(e);
		}
		
	}

}
