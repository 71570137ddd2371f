// Stand-in for the sliding-up-panel library's layout: the first child is the main content, the second a panel that peeks from the bottom and expands to the full height.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

  // Height of the panel's top strip shown when collapsed, and of the shadow above the panel.
  private static final int PEEK_DP = 68;
  private static final int SHADOW_DP = 4;

  private final int peekHeight;
  private final int shadowHeight;
  // 0 = expanded, 1 = collapsed.
  private float slideOffset = 1f;
  private d listener;
  private Drawable shadow;
  private boolean tapOnPanelTop;

  public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    peekHeight = (int) (PEEK_DP * density + 0.5f);
    shadowHeight = (int) (SHADOW_DP * density + 0.5f);
  }

  public void setPanelSlideListener(d listener) {
    this.listener = listener;
  }

  public void setShadowDrawable(Drawable drawable) {
    shadow = drawable;
    invalidate();
  }

  // Collapse: only the panel's top strip stays on screen.
  public void c() {
    if (slideOffset != 1f) {
      slideTo(1f);
      if (listener != null) {
        listener.a(panel());
      }
    }
  }

  // True when the panel is expanded.
  public boolean e() {
    return slideOffset == 0f;
  }

  // True when there is a panel on screen, expanded or peeking.
  public boolean g() {
    View panel = panel();
    return panel != null && panel.getVisibility() != View.GONE;
  }

  private void expand() {
    if (slideOffset != 0f) {
      slideTo(0f);
      if (listener != null) {
        listener.b(panel());
      }
    }
  }

  /**
   * The panel jumps to the offset in one layout pass, with no animation, whereas the library's
   * panel slides smoothly over several frames.
   */
  private void slideTo(float offset) {
    slideOffset = offset;
    requestLayout();
    invalidate();
    if (listener != null) {
      listener.a(panel(), offset);
    }
  }

  private View panel() {
    return getChildCount() > 1 ? getChildAt(1) : null;
  }

  private int panelTop(int height) {
    return (int) (slideOffset * (height - peekHeight));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    if (getChildCount() > 0) {
      // The main content ends where the collapsed panel begins.
      int mainHeight = g() ? Math.max(height - peekHeight, 0) : height;
      getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
    }
    if (g()) {
      panel().measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (getChildCount() > 0) {
      View main = getChildAt(0);
      main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
    }
    if (g()) {
      View panel = panel();
      int top = panelTop(getHeight());
      panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (shadow != null && g()) {
      int top = panel().getTop();
      shadow.setBounds(0, top - shadowHeight, getWidth(), top);
      shadow.draw(canvas);
    }
  }

  // Taps on the panel's top strip that no child takes toggle the panel.
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Only taps are handled, and dragging does not move the panel, unlike in the library, where
    // the panel follows the finger.
    if (!g()) {
      return false;
    }
    int top = panel().getTop();
    boolean onTop = ev.getY() >= top && ev.getY() < top + peekHeight;
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        tapOnPanelTop = onTop;
        return onTop;
      case MotionEvent.ACTION_UP:
        if (tapOnPanelTop && onTop) {
          if (e()) {
            c();
          } else {
            expand();
          }
        }
        tapOnPanelTop = false;
        return true;
      case MotionEvent.ACTION_CANCEL:
        tapOnPanelTop = false;
        return true;
      default:
        return tapOnPanelTop;
    }
  }
}
