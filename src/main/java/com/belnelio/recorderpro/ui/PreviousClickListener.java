/*
 * Forwards previous-track taps to the fragment's onPreviousClick after logging a "previous"
 * analytics event, so the event is logged even if the handler throws.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class PreviousClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    PreviousClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        /** Log event **/
        AnalyticsTracker.logEvent(fragment.getActivity(), "previous");
        fragment.onPreviousClick(v);
    }
}
