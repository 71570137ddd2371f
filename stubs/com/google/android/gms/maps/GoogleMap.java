// Stand-in for Google Maps' map: records its markers and the last camera update; draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

  public final List<Marker> markers = new ArrayList<Marker>();
  public CameraUpdate camera;
  private final UiSettings uiSettings = new UiSettings();

  GoogleMap() {
  }

  // Clear: removes every marker.
  public void a() {
    markers.clear();
  }

  // Add marker.
  public Marker a(MarkerOptions options) {
    Marker marker = new Marker(options);
    markers.add(marker);
    return marker;
  }

  public Marker addMarker(MarkerOptions options) {
    return a(options);
  }

  // Move camera.
  public void a(CameraUpdate update) {
    camera = update;
  }

  public UiSettings b() {
    return uiSettings;
  }
}
