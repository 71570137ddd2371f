/*
 * Click handler that deletes the card's recording. It reads the id and path that
 * RecorderApplication holds in static fields at click time, cuts the file name from that path, and
 * passes all three to FileActions.showDeleteDialog in the fragment's activity.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.FileActions;

class CardDeleteClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  CardDeleteClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The last argument keeps the leading slash: "/a/b.mp3" gives "/b.mp3". cardRecordingPath must be
    // non-null and contain "/", because lastIndexOf gives -1 otherwise and substring(-1) throws.
    FileActions.showDeleteDialog(fragment.getActivity(),
        RecorderApplication.cardRecordingId, RecorderApplication.cardRecordingPath,
        RecorderApplication.cardRecordingPath.substring(
            RecorderApplication.cardRecordingPath.lastIndexOf("/")));
  }
}
