// Stand-in for Google Maps' camera position.
package com.google.android.gms.maps.model;

public class CameraPosition {

  public final LatLng target;

  CameraPosition(LatLng target) {
    this.target = target;
  }
}
