/*
 * Forwards fast-forward taps to the fragment's onFastForwardClick after logging a "fastforward"
 * analytics event, so the event is logged even if the handler throws.
 */
package com.belnelio.recorderpro.ui;

import android.view.View;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class FastForwardClickListener implements View.OnClickListener {
    final RecorderListFragment fragment;

    FastForwardClickListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        /** Log event **/
        AnalyticsTracker.logEvent(fragment.getActivity(), "fastforward");
        fragment.onFastForwardClick(v);
    }
}
