package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.events.CountHolder;
import com.belnelio.recorderpro.events.Signal;

class RecordClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  RecordClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Order is kept: the CountHolder goes out before the Signal.
    a.a.a.c_2.a().c(new CountHolder(1));
    a.a.a.c_2.a().c(new Signal());
  }
}
