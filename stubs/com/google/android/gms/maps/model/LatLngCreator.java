// Stand-in for Google Maps' LatLng parcel reader.
package com.google.android.gms.maps.model;

import android.os.Parcel;

public class LatLngCreator {

  public LatLng a(Parcel in) {
    double latitude = in.readDouble();
    return new LatLng(latitude, in.readDouble());
  }
}
