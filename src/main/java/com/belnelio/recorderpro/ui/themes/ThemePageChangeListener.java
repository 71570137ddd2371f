/*
 * Logs each page selected in the theme pager to analytics with its index and ignores scroll
 * events. It is attached after the start page is set, so that first jump is not logged.
 */
package com.belnelio.recorderpro.ui.themes;

import android.support.v4.view.ViewPager;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    final ThemeViewPagerActivity activity;
    ThemePageChangeListener(ThemeViewPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AnalyticsTracker.logEventValue(activity, "themeDetailsPageChanged", position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
