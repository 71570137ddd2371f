/*
 * Click listener for the welcome card's browse link. It posts a PageHolder event on the default
 * EventBus for subscribers to act on, and reads nothing from its adapter.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.events.PageHolder;
import de.greenrobot.event.EventBus;

class WelcomeBrowseClickListener implements View.OnClickListener {
  final WelcomePagerAdapter adapter;

  WelcomeBrowseClickListener(WelcomePagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    // Posts the same PageHolder(1) that CardPlayClickListener posts first.
    EventBus.getDefault().post(new PageHolder(1));
  }
}
