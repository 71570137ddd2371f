// Stand-in for Google Maps' visible region: the four corners of the map on screen.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public class VisibleRegion {

  public final LatLng nearLeft;
  public final LatLng nearRight;
  public final LatLng farLeft;
  /**
   * There is no latLngBounds field here, which Google Maps' VisibleRegion also has.
   */
  public final LatLng farRight;

  public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
    this.nearLeft = nearLeft;
    this.nearRight = nearRight;
    this.farLeft = farLeft;
    this.farRight = farRight;
  }

  // Read back with four LatLng.a.a(parcel) calls in the same order.
  public void writeToParcel(Parcel out, int flags) {
    nearLeft.writeToParcel(out, flags);
    nearRight.writeToParcel(out, flags);
    farLeft.writeToParcel(out, flags);
    farRight.writeToParcel(out, flags);
  }
}
