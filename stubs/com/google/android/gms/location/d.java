// Stand-in for Play services' location listener.
package com.google.android.gms.location;

import android.location.Location;

public interface d {

  void a(Location location);
}
