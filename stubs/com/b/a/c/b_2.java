// Stand-in for the tutorial-overlay library's target: the view the overlay points at.
package com.b.a.c;

import android.view.View;

public class b_2 {

  public final View view;

  public b_2(View view) {
    this.view = view;
  }
}
