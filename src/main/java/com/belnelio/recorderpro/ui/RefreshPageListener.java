/*
 * A pager listener that calls the fragment's updateRecordingCard on every scroll callback, so the
 * card refreshes repeatedly while a page moves. Selection and scroll-state changes are ignored.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.view.ViewPager;

class RefreshPageListener implements ViewPager.OnPageChangeListener {
  final RecorderFragment fragment;

  RefreshPageListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    fragment.updateRecordingCard();
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
