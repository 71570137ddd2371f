package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class NextClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    NextClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AnalyticsTracker.logCategoryEvent(fragment.getActivity(), "UX", "touch", "next");
        // "next" is logged before delegating to onNextClick, so a throwing handler still counts.
        fragment.onNextClick(v);
    }
}
