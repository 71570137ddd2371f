package com.belnelio.recorderpro.ui.widget;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.View;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

/**
 * Loop that locks the surface canvas, lets the view draw, and posts the frame until running is
 * cleared.
 */
class VisualizerThread extends Thread {
    private SurfaceHolder holder;
    public volatile boolean running = false;
    Canvas canvas = null;
    private final long frameDelay = RecorderApplication.visualizerFrameDelayMillis;
    final VisualizeSurfaceView view;

    public VisualizerThread(VisualizeSurfaceView view, SurfaceHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    @Override
    public void run() {
        // release() may clear the field while this loop still runs its last frame.
        final SurfaceHolder holder = this.holder;
        canvas = null;
        this.running = true;
        // The running flag is checked once per frame, so a stop takes effect after the current
        // sleep and draw.
        while (this.running) {
            try {
                // If the sleep is interrupted, the frame is still drawn.
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            canvas = null;

            // try locking the canvas for exclusive pixel editing in the
            // surface
            synchronized (holder) {
                try {
                    // A canvas is locked only when the surface is not being created and is valid.
                    // Otherwise the frame is skipped.
                    if (!holder.isCreating()) {
                        if (holder.getSurface().isValid()) {
                            canvas = holder.lockCanvas();
                        } else {
                            canvas = null;
                        }

                    }
                    if (canvas != null) {

                        view.drawVisualizer(canvas);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    e.printStackTrace();
                } finally {
                    // in case of an exception the surface is not left in
                    // an inconsistent state
                    if (canvas != null) {
                        try {
                            if (view.getVisibility() == View.VISIBLE) {
                                if (holder.getSurface().isValid()) {
                                    holder.unlockCanvasAndPost(canvas);
                                    canvas = null;
                                }
                            } else {
                                // If the view is no longer visible, the frame is given back and
                                // the thread ends here.
                                holder.unlockCanvasAndPost(canvas);
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } // end finally
            } // unsyncronize
        }
    }

    public void release() {

        canvas = null;
        holder = null;
    }
}
