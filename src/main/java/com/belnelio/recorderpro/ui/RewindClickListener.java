/*
 * Forwards rewind taps to the fragment's onRewindClick after logging a "rewind" analytics event,
 * so the event is logged even if the handler throws.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class RewindClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    RewindClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        /** Log event **/
        AnalyticsTracker.logEvent(fragment.getActivity(), "rewind");
        fragment.onRewindClick(v);
    }
}
