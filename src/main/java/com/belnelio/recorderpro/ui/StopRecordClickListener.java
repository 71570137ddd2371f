/*
 * Click listener for the stop control. It logs the stopRecord analytics event first, then passes
 * the clicked view to the fragment's onStopClicked.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class StopRecordClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  StopRecordClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    AnalyticsTracker.logEvent(fragment.getActivity(), "stopRecord");
    fragment.onStopClicked(v);
  }
}
