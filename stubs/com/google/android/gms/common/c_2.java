// Stand-in for Play services' connection callbacks.
package com.google.android.gms.common;

import android.os.Bundle;

public interface c_2 {

  // Connected.
  void a(Bundle connectionHint);

  // Disconnected.
  void a();
}
