// Stand-in for the sliding-up-panel library's panel slide listener.
package com.sothree.slidinguppanel;

import android.view.View;

public interface d {

  // The panel moved; slideOffset is 0 when expanded and 1 when collapsed.
  void a(View panel, float slideOffset);

  // The panel is expanded.
  void b(View panel);

  // The panel is collapsed.
  void a(View panel);
}
