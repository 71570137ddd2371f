// Stand-in for Google Maps' camera position builder.
package com.google.android.gms.maps.model;

public class g {

  private LatLng target;

  public g() {
  }

  // Target.
  public g a(LatLng target) {
    this.target = target;
    return this;
  }

  // Build.
  public CameraPosition a() {
    return new CameraPosition(target);
  }
}
