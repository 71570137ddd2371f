package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class PlayClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    PlayClickListener(RecorderListFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onClick(final View v) {
        /** Log event **/
        AnalyticsTracker.logEvent(fragment.getActivity(), "play");
        // "play" is logged before delegating to onPlayClick, so it is recorded even if that
        // throws.
        fragment.onPlayClick(v);
    }
}
