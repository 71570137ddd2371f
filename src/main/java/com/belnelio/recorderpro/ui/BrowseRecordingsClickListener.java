/*
 * Click handler whose only effect is a post on the default EventBus, so whatever subscribes to
 * PageHolder decides what the click does; the fragment it keeps is never read here.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.belnelio.recorderpro.events.PageHolder;

class BrowseRecordingsClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BrowseRecordingsClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Every click posts a new PageHolder carrying 1; the clicked view is unused.
    EventBus.getDefault().post(new PageHolder(1));
  }
}
