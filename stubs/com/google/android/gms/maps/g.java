// Stand-in for Google Maps' initializer: nothing to set up here.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.e;

public class g {

  /**
   * Empty here, while Google Maps' initializer sets up the camera update factory.
   */
  public static void a(Context context) throws e {
  }
}
