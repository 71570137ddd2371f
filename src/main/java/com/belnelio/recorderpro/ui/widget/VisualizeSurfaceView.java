/*
 * Draws a live waveform, one point per pixel column, on a transparent surface stacked above the
 * window. startDrawing starts a VisualizerThread that calls drawVisualizer with a locked canvas
 * each frame. stopDrawing asks the thread to stop and waits for it to end, while releaseResources
 * stops it without waiting and drops the thread and the paint. Samples come from the array and
 * read index kept on RecorderApplication, so each frame continues through the buffer where the
 * last one stopped.
 */
package com.belnelio.recorderpro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ErrorLogger;
import com.belnelio.recorderpro.filemenu.Logger;

public class VisualizeSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    boolean surfaceReady = false;
    public boolean running = false;
    int barColor;
    Paint paint;
    float pointY, amplitude;
    int selectedIndex = -1, columnIndex, canvasWidth, canvasHeight;
    float baseOffset = 0;
    boolean pendingDraw = false;
    private VisualizerThread drawThread;

    public VisualizeSurfaceView(Context context) {
        super(context);
        // Keeping the surface on top with a transparent format lets cleared pixels show the window
        // content beneath.
        setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        Color color = new Color();
        barColor = Color.parseColor("#66b2f0");
    }

    public VisualizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        Color color = new Color();
        barColor = Color.parseColor("#66b2f0");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // nothing to do here

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public void startDrawing() {
        surfaceReady = true;
        // The running flag stops a second thread from starting while one is still drawing.
        if (surfaceReady && !running) {
            drawThread = new VisualizerThread(this, getHolder());
            drawThread.setRunning(true);
            running = true;
            drawThread.start();
        }
    }

    public void stopDrawing() {
        if (drawThread != null && drawThread.running) {
            drawThread.setRunning(false);
            boolean retry = true;
            // join is retried after each interrupt, so this call blocks until the thread has
            // ended. running is cleared only after that.
            while (retry) {
                try {
                    drawThread.join();
                    running = false;
                    retry = false;
                } catch (InterruptedException e) {
                    ErrorLogger.logError(e);
                    Logger.logWarning("Tried to stop, failed: "); // keep trying to stop
                    // the thread
                    retry = true;
                }

            }
        }
    }

    /**
     * Clears the whole canvas on every call. Frames drawn when not recording, or when there is no
     * sample array, therefore come out blank instead of keeping the last waveform.
     */
    public void drawVisualizer(Canvas canvas) {
        // if recording, redraw the visualizer
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (null != RecorderApplication.audioSamples) {

            if (paint == null) {
                paint = new Paint();
            } else {
                paint.reset();
            }
            paint.setColor(barColor);
            if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING) {
                baseOffset = 0;
                pendingDraw = false;
                selectedIndex = -1;

                canvasWidth = canvas.getWidth();
                paint.setColor(barColor);
                canvasHeight = canvas.getHeight();
                // One point per pixel column. Each frame consumes canvasWidth samples from the
                // shared sampleReadIndex.
                for (columnIndex = 0; columnIndex < canvasWidth; columnIndex++) {
                    // sampleReadIndex wraps to 0 at the end of the array, so the samples are read as a
                    // ring.
                    if (RecorderApplication.sampleReadIndex >= RecorderApplication.audioSamples.length) {
                        RecorderApplication.sampleReadIndex = 0;
                    }
                    // Example: a canvas height of 200 and a sample of 400 divided by a scale of 10
                    // give amplitude 40 and pointY 140, below the center line. Negative samples
                    // land above it. canvasHeight / 2 is integer division, so a height of 201
                    // centers at 100.
                    amplitude = RecorderApplication.audioSamples[RecorderApplication.sampleReadIndex++] / RecorderApplication.visualizerSampleScale;

                    // The sample scaled by visualizerSampleScale is offset from the vertical center line.
                    pointY = (float) (canvasHeight / 2) + amplitude;
                    canvas.drawPoint(columnIndex, pointY, paint);

                    // set the thickness of the line
                    if (RecorderApplication.visualizerLineWidth >= 2) {
                        // A line width of 1 draws one pixel per column, 2 adds the pixel below,
                        // and 3 or more adds two pixels below.
                        canvas.drawPoint(columnIndex, (pointY + 1), paint);
                    }
                    if (RecorderApplication.visualizerLineWidth >= 3) {
                        canvas.drawPoint(columnIndex, (pointY + 2), paint);
                    }

                    amplitude = 0;
                }
            }
        }
    }

    public void releaseResources() {
        // Unlike stopDrawing, this does not wait for the thread to finish.
        if (drawThread != null) {
            drawThread.setRunning(false);
            drawThread.release();
            drawThread = null;
        }
        if (paint != null) {
            paint.reset();
            paint = null;
        }
    }
}
