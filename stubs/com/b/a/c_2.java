// Stand-in for the tutorial-overlay library's view: a dimmed layer over the activity with a frame around the target, a title, a detail text and an OK button.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 extends FrameLayout {

  private final View target;
  private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final int[] targetLocation = new int[2];
  private final int[] ownLocation = new int[2];

  c_2(Context context, View target, int titleRes, int detailRes, h options) {
    super(context);
    this.target = target;
    setWillNotDraw(false);
    setBackgroundColor(0xB0000000);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(Color.WHITE);
    ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);

    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(LinearLayout.VERTICAL);
    int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
    texts.setPadding(pad, pad, pad, pad);
    TextView title = new TextView(context);
    title.setText(titleRes);
    title.setTextColor(Color.WHITE);
    title.setTextSize(22);
    TextView detail = new TextView(context);
    detail.setText(detailRes);
    detail.setTextColor(Color.WHITE);
    detail.setTextSize(16);
    Button ok = new Button(context);
    ok.setText(android.R.string.ok);
    ok.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        b();
      }
    });
    texts.addView(title);
    texts.addView(detail);
    texts.addView(ok);
    addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    if (options != null && options.c) {
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          b();
        }
      });
    } else {
      // Keeps taps from reaching the screen underneath.
      setClickable(true);
    }
  }

  // Shows the overlay over the activity's window and returns it.
  public static c_2 a(com.b.a.c.b_2 target, Activity activity, int titleRes, int detailRes, h options) {
    c_2 overlay = new c_2(activity, target.view, titleRes, detailRes, options);
    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return overlay;
  }

  // Hides the overlay and takes it off the window.
  public void b() {
    setVisibility(View.GONE);
    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (target != null && target.isShown()) {
      target.getLocationInWindow(targetLocation);
      getLocationInWindow(ownLocation);
      float left = targetLocation[0] - ownLocation[0];
      float top = targetLocation[1] - ownLocation[1];
      float pad = ringPaint.getStrokeWidth() * 2;
      canvas.drawRoundRect(left - pad, top - pad, left + target.getWidth() + pad,
          top + target.getHeight() + pad, pad * 2, pad * 2, ringPaint);
    }
  }
}
