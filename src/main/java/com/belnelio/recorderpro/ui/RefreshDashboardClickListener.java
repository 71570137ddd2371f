/*
 * Click handler that passes the fragment's activity to the execute call of a new DashboardUpdater;
 * nothing here waits for or cancels an earlier run.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.DashboardUpdater;

class RefreshDashboardClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  RefreshDashboardClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Each click starts a new DashboardUpdater for the hosting activity.
    new DashboardUpdater().execute(fragment.getActivity());
  }
}
