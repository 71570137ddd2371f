package com.belnelio.recorderpro.ui;

import android.view.View;

import de.greenrobot.event.EventBus;

import com.belnelio.recorderpro.events.CountHolder;
import com.belnelio.recorderpro.events.Signal;

class BusEventsClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BusEventsClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Posts a CountHolder of 1 first, then a Signal, both through the EventBus.
    EventBus.getDefault().post(new CountHolder(1));
    EventBus.getDefault().post(new Signal());
  }
}
