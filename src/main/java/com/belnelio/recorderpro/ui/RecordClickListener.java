package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.events.CountHolder;
import com.belnelio.recorderpro.events.Signal;
import de.greenrobot.event.EventBus;

class RecordClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  RecordClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Order is kept: the CountHolder goes out before the Signal.
    EventBus.getDefault().post(new CountHolder(1));
    EventBus.getDefault().post(new Signal());
  }
}
