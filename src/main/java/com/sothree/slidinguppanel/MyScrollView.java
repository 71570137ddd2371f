/*
 * A ScrollView that keeps touch gestures away from its parent, except a downward drag made while
 * already scrolled to the top, which it releases so the enclosing view can handle it.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	/**
	 * lastY holds the previous event's y so that onTouchEvent can compute the movement between
	 * events.
	 */
	float startY = 0, lastY = 0, scrollThreshold = 0;

	float currentY = 0, deltaY = 0;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		lastY = ev.getY();
		currentY = lastY;
		// Asks ancestors not to intercept, so moves keep reaching this view until onTouchEvent
		// releases them.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		currentY = ev.getY();
		// For example, y moving from 300 to 312 gives deltaY 12, a downward swipe.
		deltaY = currentY - lastY;
		lastY = currentY;
		boolean scrollTop = computeVerticalScrollOffset() == 0;
		boolean downSwipe = deltaY > 0;
		// Already at the top and dragging down: hand the gesture back to the parent
		if (scrollTop && downSwipe) {
			// ViewGroup passes this request up the parent chain, undoing the block set during
			// interception.
			requestDisallowInterceptTouchEvent(false);
			return false;
		}
		super.onTouchEvent(ev);
		return true;
	}

}
