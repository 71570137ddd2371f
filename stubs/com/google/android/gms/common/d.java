// Stand-in for Play services' failed-connection listener.
package com.google.android.gms.common;

public interface d {

  void a(a_2 result);
}
