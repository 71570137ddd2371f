/*
 * Logs a pauseRecord analytics event, then hands the click to the fragment's onPauseClicked with
 * the same view, so the event is logged before the pause runs.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class PauseRecordClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  PauseRecordClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    AnalyticsTracker.logEvent(fragment.getActivity(), "pauseRecord");
    fragment.onPauseClicked(v);
  }
}
