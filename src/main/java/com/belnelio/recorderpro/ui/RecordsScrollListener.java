/*
 * Scroll callback that forwards only onScroll; scroll state changes are ignored.
 */
package com.belnelio.recorderpro.ui;

import android.widget.AbsListView;

/**
 * Moves the parallax background with the list: passes the first and the last visible item to the
 * fragment.
 */
class RecordsScrollListener implements AbsListView.OnScrollListener {
  final RecorderListFragment fragment;

  RecordsScrollListener(RecorderListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // The second value is one past the last visible position: first 3 with 5 visible gives 3 and
    // 8.
    fragment.updateScrollPosition(firstVisibleItem, firstVisibleItem + visibleItemCount);
  }
}
