// Stand-in for Play services' availability check: services are always available here.
package com.google.android.gms.common;

import android.content.Context;

public class f {

  // 0 = available.
  public static int a(Context context) {
    return 0;
  }
}
