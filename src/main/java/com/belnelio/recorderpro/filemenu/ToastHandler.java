/*
 * Turns RenameTask's failure codes into toasts, short for code 0 and long for code 1; any other
 * code is ignored.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belnelio.recorderpro.R;

final class ToastHandler extends Handler {
    final Context context;

    ToastHandler(Context context) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be created on a thread that has one, such as the main thread.
        super();
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // invalid filename
                Toast.makeText(context,
                        context.getResources().getString(R.string.recorderlistpage_error_invalidfilename), Toast.LENGTH_SHORT).show();
                break;
            case 1: // filename already exists
                Toast.makeText(context,
                        context.getResources().getString(R.string.recorderlistpage_error_filenameexists), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
