/*
 * Passes the typed text, with the record id, to StatusListener.onStatus when the button is
 * clicked. Any exception from reading the text or from the callback is logged via ErrorLogger and
 * not rethrown.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belnelio.recorderpro.ui.preferences.StatusListener;

final class TextEntryClickListener implements DialogInterface.OnClickListener {

	final StatusListener listener;
	final int recordId;
	final EditText input;

	TextEntryClickListener(StatusListener listener, int recordId,
			EditText input) {
		this.listener = listener;
		this.recordId = recordId;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		listener.onStatus(recordId, input.getText().toString());
		}catch(Exception e){
			ErrorLogger.logError(e);
		}
		
	}

}
