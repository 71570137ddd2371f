package com.belnelio.recorderpro.ui;

import android.view.View;

import a.a.a.c_2;

import com.belnelio.recorderpro.events.CountHolder;
import com.belnelio.recorderpro.events.Signal;

class BusEventsClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  BusEventsClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Posts a CountHolder of 1 first, then a Signal, both through c_2.a().
    c_2.a().c(new CountHolder(1));
    c_2.a().c(new Signal());
  }
}
