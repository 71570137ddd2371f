/*
 * Reacts to the sliding panel through three methods. As the offset changes, it hides or shows the
 * action bar and calls onSudExpanded or onSudCollapsed to match. It keeps the static fullScreen
 * flag and the analytics screen name in step with the panel. The method b also starts a marker
 * bounce through BounceAnimationRunnable.
 */
package com.belnelio.recorderpro.ui;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.belnelio.recorderpro.filemenu.AnalyticsTracker;

class SlidingPanelListener implements com.sothree.slidinguppanel.d {
    final RecorderListFragment fragment;

    SlidingPanelListener(RecorderListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void a(final View panel, final float slideOffset) {
        // fullScreen is set to true only in b; any offset change or a(View) sets it back to false.
        RecorderListFragment.fullScreen = false;
        FragmentActivity act = fragment.getActivity();
        // With the 0.2 threshold, an offset of 0.1 hides the bar and 0.5 shows it; the isShowing
        // checks make each fragment call happen once per crossing, not on every offset change.
        if (slideOffset < 0.2) {
            if (act.getActionBar().isShowing()) {
                act.getActionBar().hide();
                fragment.onSudExpanded();
            }
        } else {
            if (!act.getActionBar().isShowing()) {
                act.getActionBar().show();
                fragment.onSudCollapsed();
            }
        }
    }

    @Override
    public void b(final View panel) {
        RecorderListFragment.fullScreen = true;
        /** Bounce the location marker **/
        if (fragment.locationMarker != null) {
            // A new Handler on this thread drives the bounce, and start is taken once so every
            // frame measures time from this moment.
            final Handler mHandler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final BounceInterpolator interpolator = new BounceInterpolator();
            mHandler.post(new BounceAnimationRunnable(this, start, interpolator, mHandler));
        }
        AnalyticsTracker.setScreenName(fragment.getActivity(), "RecorderlistDetailsPage");
        AnalyticsTracker.sendScreenView(fragment.getActivity());
    }

    @Override
    public void a(final View panel) {
        // Clears fullScreen and reports the list page as the current analytics screen.
        RecorderListFragment.fullScreen = false;

        AnalyticsTracker.setScreenName(fragment.getActivity(), "RecorderlistPage");
        AnalyticsTracker.sendScreenView(fragment.getActivity());
    }
}
