/*
 * A pager listener that acts on every scroll callback, which fires many times during one swipe.
 * Each time it starts a new DashboardUpdater task with the fragment's activity and sets the
 * fragment's canReloadCards flag. Page selection and scroll-state changes do nothing.
 */
package com.belnelio.recorderpro.ui;

import android.support.v4.view.ViewPager;

import com.belnelio.recorderpro.filemenu.DashboardUpdater;

class PageScrollListener implements ViewPager.OnPageChangeListener {
  final RecorderFragment fragment;

  PageScrollListener(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    new DashboardUpdater().execute(fragment.getActivity());
    fragment.canReloadCards = true;
  }

  @Override
  public void onPageSelected(final int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
