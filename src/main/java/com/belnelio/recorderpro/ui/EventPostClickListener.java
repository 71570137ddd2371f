package com.belnelio.recorderpro.ui;

import android.view.View;

import a.a.a.c_2;

import com.belnelio.recorderpro.events.CountHolder;

class EventPostClickListener implements View.OnClickListener {
  final RecorderFragment fragment;

  EventPostClickListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Every click posts a new CountHolder carrying 1; the clicked view is unused.
    c_2.a().c(new CountHolder(1));
  }
}
