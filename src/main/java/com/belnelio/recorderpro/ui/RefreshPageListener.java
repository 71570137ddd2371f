package com.belnelio.recorderpro.ui;

import android.support.v4.view.ViewPager;

class RefreshPageListener implements ViewPager.OnPageChangeListener {
  final RecorderFragment fragment;

  RefreshPageListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageSelected(int arg0) {

  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
    // Runs on every scroll callback, so updateRecordingCard is called repeatedly during one swipe.
    fragment.updateRecordingCard();
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {

  }
}
