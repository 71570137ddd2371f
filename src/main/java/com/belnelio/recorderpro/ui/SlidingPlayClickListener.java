package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

/**
 * Handles the play button in the sliding drawer: it logs a UX touch labelled SlidingUpDrawer, then
 * runs the same onPlayClick as the main play button.
 */
class SlidingPlayClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    SlidingPlayClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryStringValue(fragment.getActivity(), "UX", "touch", "play",
                "SlidingUpDrawer");
        fragment.onPlayClick(v);
    }
}
