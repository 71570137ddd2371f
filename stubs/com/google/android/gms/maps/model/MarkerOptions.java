// Stand-in for Google Maps' marker options.
package com.google.android.gms.maps.model;

public class MarkerOptions {

  LatLng position;
  String title;

  public MarkerOptions() {
  }

  // Position.
  public MarkerOptions a(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions position(LatLng position) {
    return a(position);
  }

  // Title.
  public MarkerOptions a(String title) {
    this.title = title;
    return this;
  }
}
