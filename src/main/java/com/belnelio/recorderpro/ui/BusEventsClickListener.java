package com.belnelio.recorderpro.ui;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.belnelio.recorderpro.events.PageHolder;
import com.belnelio.recorderpro.events.PlayCurrentItemEvent;

class BusEventsClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BusEventsClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Posts a PageHolder of 1 first, then a PlayCurrentItemEvent, both through the EventBus.
    EventBus.getDefault().post(new PageHolder(1));
    EventBus.getDefault().post(new PlayCurrentItemEvent());
  }
}
