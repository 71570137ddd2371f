/*
 * A ViewPager that paints one background bitmap behind its pages and can refuse swipes. The bitmap
 * shifts by scrollRange for each page, while the pages shift by the view width. onMeasure and
 * setBitmap both call updateBitmapLayout, which works out that per-page shift. onPageScrolled
 * records the position and fraction, and dispatchDraw turns them into a translation before drawing
 * the children on top. The bitmap and the SkyBarView are held only through weak references, so
 * drawing and tab updates stop once those objects are collected.
 */
package com.belnelio.recorderpro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.AnalyticsTracker;
import com.belnelio.recorderpro.filemenu.ErrorLogger;

import java.lang.ref.WeakReference;

public class CustomswipeViewPager extends ViewPager {

    private float translateX;
    private float pageOffset;
    private float scrollRange;
    private int viewWidth;
    private int childCount;
    private boolean swipeable = true;
    private int currentPosition;
    private float positionOffset;
    private Matrix drawMatrix;
    public WeakReference bitmapReference;
    boolean offsetInitialized = false;

    int yOffset = 0;
    float initialOffset = 0;

    private WeakReference skybarReference;

    public CustomswipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void enableSwipe() {
        this.swipeable = true;
    }


    public void disableSwipe() {
        this.swipeable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While recording, or when swiping is off, touches are not passed to the pager, so the
        // pages cannot be dragged.
        if (RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING || !swipeable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setBitmap(Bitmap bitmap) {
        bitmapReference = new WeakReference(bitmap);
        updateBitmapLayout();
    }

    public void setSkybarView(SkyBarView view) {
        if (view != null) {
            skybarReference = new WeakReference(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Set to 2 on every measure, so a value given to setChildCount lasts only until the next
        // measure pass.
        childCount = 2;
        updateBitmapLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!offsetInitialized) {
            // Captured once, from the position known at the first draw, so the bitmap starts lined
            // up with that page.
            initialOffset = currentPosition * viewWidth;
            offsetInitialized = true;
        }
        if (bitmapReference != null) {
            if (null != bitmapReference.get()) {
                if (drawMatrix == null) {
                    drawMatrix = new Matrix();
                } else {
                    drawMatrix.reset();
                }
                // Example with a 1500-pixel bitmap, a 1000-pixel view and two pages: scrollRange
                // is 500. Halfway to page 1, translateX is 250, and at page 1 it is 500, while the
                // pages themselves move 1000.
                translateX = (currentPosition + positionOffset) * scrollRange;
                drawMatrix.postTranslate(translateX - initialOffset, yOffset);

                if (!((Bitmap) bitmapReference.get()).isRecycled()) {
                    canvas.drawBitmap((Bitmap) bitmapReference.get(),
                            drawMatrix, null);
                }
            } else {
                ErrorLogger.logError(new NullPointerException(
                        "mBitmapReference.get is null in dispatchDraw"));
            }
        }
        super.dispatchDraw(canvas);

    }

    public void setYOffset(int offset) {
        if (yOffset != offset) {
            yOffset = offset;
            invalidate();
        }
    }

    /**
     * Recomputes the per-page bitmap offset and the scroll range from the
     * bitmap width and the view width
     */
    public void updateBitmapLayout() {
        if (null == bitmapReference || null == bitmapReference.get()) {
            return;
        }

        int bitmapWidth = ((Bitmap) bitmapReference.get()).getWidth();
        // Integer division spreads the bitmap's extra width over the gaps between pages, for
        // example (1500 - 1000) / (2 - 1) = 500. childCount must be above 1.
        pageOffset = ((bitmapWidth - viewWidth)) / (childCount - 1);
        scrollRange = viewWidth - pageOffset;
        invalidate();
    }

    public void reset() {
        // Installs a listener whose callbacks do nothing, replacing any listener set before.
        setOnPageChangeListener(new SwipePageListener(this));
        if (bitmapReference != null) {
            bitmapReference.clear();
            bitmapReference = null;
        }
        if (skybarReference != null) {
            skybarReference.clear();
            skybarReference = null;
        }
        viewWidth = 0;
        pageOffset = 0;
        translateX = 0;
        scrollRange = 0;
        currentPosition = 0;
        positionOffset = 0;
        drawMatrix = null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPosition = position;
        positionOffset = offset;
        super.onPageScrolled(position, offset, offsetPixels);
    }

    public void notifyTabSelected(int position) {
        // Does nothing, including the analytics call, if the bar has been collected or was never
        // set.
        if (skybarReference != null && skybarReference.get() != null) {
            ((SkyBarView) skybarReference.get()).setCurrentActionbaritem(position);
            AnalyticsTracker.setScreenNameForPage(getContext(), position);
        }
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
