/*
 * Animates the location marker over a 1500 ms window. Each run measures elapsed time from the
 * fixed start, turns it into a factor that falls from 3 toward 1 and passes it to
 * locationMarker.a. It then reposts itself on the same handler every 16 ms until the interpolated
 * value reaches 0.
 */
package com.belnelio.recorderpro.ui;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.belnelio.recorderpro.filemenu.ErrorLogger;

class BounceAnimationRunnable implements Runnable {
    final SlidingPanelListener panelListener;
    final long startTime;
    final Interpolator interpolator;
    final Handler handler;

    BounceAnimationRunnable(SlidingPanelListener panelListener, long startTime, Interpolator interpolator,
                            Handler handler) {
        this.panelListener = panelListener;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.handler = handler;
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Progress as a fraction of 1500 ms; for example, 750 ms elapsed gives t = 0.5.
        float t = elapsed / (float) 1500;
        // v falls from 1 toward 0 as the interpolation rises, and the clamp keeps it at 0 or
        // above, so the argument 1 + 2 * v runs from 3 down to 1.
        float v = Math.max(1 - interpolator.getInterpolation(t), 0);
        // Any exception from the marker call is caught and logged as a NullPointerException, and
        // the reposting below still happens.
        try {
            panelListener.fragment.locationMarker.a(0.5f, 1 + 2 * v);
        } catch (Exception e) {
            ErrorLogger.logError(new NullPointerException("complex recording marker issue"));
        }
        // Post again 16ms later.
        if (v > 0.0) {
            // Reposts only while v is positive; once v reaches 0 the last call has passed 1 and
            // the animation stops.
            handler.postDelayed(this, 16);
        }
    }
}
