/*
 * A ViewPager whose height grows by a fixed delta when its card page expands and shrinks back when
 * it collapses. The expanded flag and the deleteCollapse request are static, so they outlive any
 * one view and carry over to the next instance that is attached. heightAdjusted belongs to each
 * instance and records whether this view's height currently includes the delta. expandPage and
 * collapsePage work as a pair through those two flags. onAttachedToWindow gives a new instance the
 * height it should have, based on the screen type and the app's recording state.
 */
package com.belnelio.recorderpro.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.belnelio.recorderpro.R;
import com.belnelio.recorderpro.RecorderApplication;
import com.belnelio.recorderpro.filemenu.ScreenUtils;

public class CardsViewPager extends ViewPager {

    /**
     * Starts at 150 and is replaced by the dimension resource every time a pager is constructed.
     * Because it is static, the value from the last pager built applies to all of them.
     */
    private static int cardHeightDelta = 150;

    public static boolean expanded = false;
    public static int scrollState = 0;
    public static boolean deleteCollapse = false;

    private ViewGroup.LayoutParams layoutParams;
    public boolean pendingExpand = false;
    public boolean heightAdjusted = false;
    private boolean pendingCollapse = false;

    public CardsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardHeightDelta = (int) context.getResources().getDimension(R.dimen.recorderpage_cardpage_height_delta);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes a gesture away from a child, and the parent
        // is also asked not to intercept.
        requestDisallowInterceptTouchEvent(true);
        return false;
    }

    public void expandPage() {
        if (!expanded) {
            // Outside portrait the page is still marked expanded but its height is not changed.
            // heightAdjusted stays false, so a later collapsePage leaves the height alone.
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = getLayoutParams();
                layoutParams.height += cardHeightDelta;
                this.setLayoutParams(layoutParams);
                this.requestLayout();
                heightAdjusted = true;
            }
            expanded = true;
        }
    }

    /**
     * Subtracts the delta only when heightAdjusted says it was added.
     */
    public void collapsePage() {
        if (expanded) {
            if (heightAdjusted) {
                layoutParams = getLayoutParams();
                layoutParams.height -= cardHeightDelta;
                this.setLayoutParams(layoutParams);
                this.requestLayout();
            }
            expanded = false;
            heightAdjusted = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // This block runs at most once per instance until collapsePage clears heightAdjusted.
        // Every branch that sets heightAdjusted to true stops later attaches from adding the delta
        // again.
        if (!heightAdjusted) {
            if (ScreenUtils.isTabletPortrait(getContext()) && deleteCollapse) {
                expanded = false;
                heightAdjusted = true;
                deleteCollapse = false;
            } else if (expanded && ScreenUtils.isTabletPortrait(getContext())) {
                layoutParams = getLayoutParams();
                layoutParams.height += cardHeightDelta;
                heightAdjusted = true;
                this.setLayoutParams(layoutParams);
            } else if (ScreenUtils.isPhonePortrait(getContext())
                    && RecorderApplication.recordingState == RecorderApplication.STATE_RECORDING) {
                layoutParams = getLayoutParams();
                layoutParams.height += cardHeightDelta;
                heightAdjusted = true;
                setLayoutParams(layoutParams);
            } else {
                if (ScreenUtils.isPhonePortrait(getContext()) && (RecorderApplication.recordingState
                        == 0 || RecorderApplication.recordingState
                        == RecorderApplication.STATE_PAUSED)) {
                    heightAdjusted = true;
                    expanded = false;
                }
            }
        }
        super.onAttachedToWindow();
    }

    public static void setDeleteCollapse(boolean collapse) {
        deleteCollapse = collapse;
    }
}
