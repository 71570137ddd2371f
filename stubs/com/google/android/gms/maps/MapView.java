// Stand-in for Google Maps' map view: an empty FrameLayout holding its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

  private final GoogleMap map = new GoogleMap();

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GoogleMap getMap() {
    // Never null here, unlike Google Maps before onCreate is forwarded.
    return map;
  }

  // Lifecycle calls (create, resume, pause, destroy): nothing to do here.
  public void a(Bundle savedInstanceState) {
  }

  public void a() {
  }

  public void b() {
  }

  public void c() {
  }
}
