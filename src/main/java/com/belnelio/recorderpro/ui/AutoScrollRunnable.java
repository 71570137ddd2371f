package com.belnelio.recorderpro.ui;

class AutoScrollRunnable implements Runnable {
  final RecorderFragment fragment;

  AutoScrollRunnable(RecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment.cardsPager.getCurrentItem() == fragment.cardsPager.getAdapter().getCount() - 1) {
      fragment.cardsPager.setCurrentItem(0);
    } else {
      fragment.cardsPager.setCurrentItem(fragment.cardsPager.getCurrentItem() + 1);
    }

    // Reposts fragment.autoScrollRunnable to run 7000 ms later, on the pager's queue, after every run.
    fragment.cardsPager.postDelayed(fragment.autoScrollRunnable, 7000);
  }
}
