// Stand-in for Google Maps' marker: keeps its position, title and anchor.
package com.google.android.gms.maps.model;

public class Marker {

  public final LatLng position;
  public final String title;
  public float anchorU = 0.5f;
  public float anchorV = 1f;

  public Marker(MarkerOptions options) {
    this.position = options.position;
    this.title = options.title;
  }

  // Anchor.
  public void a(float u, float v) {
    anchorU = u;
    anchorV = v;
  }
}
