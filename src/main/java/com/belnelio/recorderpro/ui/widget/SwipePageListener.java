/*
 * A page change listener whose three callbacks do nothing. CustomswipeViewPager.reset installs it
 * in place of whatever listener the pager had.
 */
package com.belnelio.recorderpro.ui.widget;

import android.support.v4.view.ViewPager;

class SwipePageListener implements ViewPager.OnPageChangeListener {
    final CustomswipeViewPager pager;

    SwipePageListener(CustomswipeViewPager pager) {
        this.pager = pager;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
    }
}
