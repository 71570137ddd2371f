package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

/**
 * Handles the next button in the sliding drawer: it logs a UX touch labelled SlidingUpDrawer, then
 * runs the same onNextClick as the main next button.
 */
class SlidingNextClickListener implements View.OnClickListener {

    final RecorderListFragment fragment;

    SlidingNextClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryStringValue(fragment.getActivity(), "UX", "touch", "next",
                "SlidingUpDrawer");
        fragment.onNextClick(v);
    }

}
