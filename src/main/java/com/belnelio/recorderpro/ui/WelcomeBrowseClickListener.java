package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.events.CountHolder;

class WelcomeBrowseClickListener implements View.OnClickListener {
  final WelcomePagerAdapter adapter;

  WelcomeBrowseClickListener(WelcomePagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    // Posts the same CountHolder(1) that RecordClickListener posts first.
    a.a.a.c_2.a().c(new CountHolder(1));
  }
}
