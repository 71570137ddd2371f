/*
 * Record button handler. It checks the static RecorderApplication.recordingState and, unless
 * recording is already under way, logs a startRecord analytics event and passes the clicked view
 * to the fragment's onRecordClicked.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class StartRecordClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  StartRecordClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Clicks while already recording are ignored, so neither the analytics event nor
    // onRecordClicked fires a second time.
    if (RecorderApplication.recordingState != RecorderApplication.STATE_RECORDING) {
      AnalyticsTracker.logEvent(fragment.getActivity(), "startRecord");
      fragment.onRecordClicked(v);
    }
  }
}
