// Stand-in for Google Maps' latitude/longitude pair.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public class LatLng {

  // Reads a LatLng written by writeToParcel.
  public static final LatLngCreator a = new LatLngCreator();

  public final double latitude;
  public final double longitude;

  public LatLng(double latitude, double longitude) {
    // Kept as given here, while Google Maps clamps latitude and wraps longitude.
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeDouble(latitude);
    out.writeDouble(longitude);
  }
}
