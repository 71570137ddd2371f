/*
 * Rename action for the stopped card. It calls FileActions.showRenameDialog with the same five
 * values, in the same order, as CardRenameClickListener, so both cards rename whichever recording
 * RecorderApplication currently holds.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.FileActions;

class StoppedCardRenameClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  StoppedCardRenameClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Passes the shared RecorderApplication values as they are when the click happens, not when
    // the listener was built.
    FileActions.showRenameDialog(fragment.getActivity(), RecorderApplication.cardRecordingId, RecorderApplication.cardRecordingTitle, RecorderApplication.cardRecordingPath, RecorderApplication.startTimeMillis);
  }
}
