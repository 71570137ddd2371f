/*
 * Delete action for the stopped card, with the same steps as CardDeleteClickListener: the id, the
 * path and the path's tail, all from RecorderApplication statics, go to
 * FileActions.showDeleteDialog in the fragment's activity.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.FileActions;

class StoppedCardDeleteClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  StoppedCardDeleteClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The last argument keeps the leading slash: "/a/b.wav" gives "/b.wav". A query with no "/"
    // makes lastIndexOf return -1, and substring then throws.
    FileActions.showDeleteDialog(fragment.getActivity(), RecorderApplication.cardRecordingId,
        RecorderApplication.cardRecordingPath,
        RecorderApplication.cardRecordingPath.substring(RecorderApplication.cardRecordingPath.lastIndexOf("/")));
  }
}
