/*
 * Starts a new DashboardUpdater task with the fragment's activity on every scroll callback of the
 * pager; page selection and scroll-state changes are ignored.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.view.ViewPager;

import com.belnelio.recorderpro.filemenu.DashboardUpdater;

class PageChangeListener implements ViewPager.OnPageChangeListener {
  final RecorderFragment fragment;

  PageChangeListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * A ViewPager calls this many times while a page moves, so one swipe starts several updater
   * runs.
   */
  @Override
  public void onPageScrolled(int position, float offset, int offsetPixel) {
    new DashboardUpdater().execute(fragment.getActivity());
  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
