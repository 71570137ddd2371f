// Stand-in for Play services' object wrapper: wraps a binder as an ai.
package com.google.android.gms.internal;

import android.os.IBinder;

public class aj {

  public static ai a(final IBinder binder) {
    if (binder == null) {
      return null;
    }
    return new ai() {
      @Override
      public IBinder asBinder() {
        return binder;
      }
    };
  }
}
