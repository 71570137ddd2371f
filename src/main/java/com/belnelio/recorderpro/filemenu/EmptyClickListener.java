package com.belnelio.recorderpro.filemenu;

import android.content.DialogInterface;

/**
 * For dialog buttons that need no action of their own.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing, click does not need to do anything
    }
}
