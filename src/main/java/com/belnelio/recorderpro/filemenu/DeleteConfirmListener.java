/*
 * Keeps the four values the delete dialog needs and, when the button is pressed, passes them
 * unchanged to FileActions.deleteRecording; the dialog and button index are not used.
 */
package com.belnelio.recorderpro.filemenu;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive button of the delete dialog: deletes the recording's file and row.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final Context context;
  final int recordId;
  final String path;
  final String fileName;

  DeleteConfirmListener(Context context, int recordId, String path, String fileName) {
    this.context = context;
    this.recordId = recordId;
    this.path = path;
    this.fileName = fileName;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FileActions.deleteRecording(context, recordId, path, fileName);
  }
}
