/*
 * Click handler that opens FileActions.showRenameDialog for the card's recording. Id, title, path
 * and start time come straight from RecorderApplication's statics without any check, and the
 * fragment only supplies the activity.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.FileActions;

class CardRenameClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  CardRenameClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Reads the shared RecorderApplication fields at click time, not when the listener is built.
    FileActions.showRenameDialog(fragment.getActivity(),
        RecorderApplication.cardRecordingId, RecorderApplication.cardRecordingTitle,
        RecorderApplication.cardRecordingPath, RecorderApplication.startTimeMillis);
  }
}
