// Stand-in for Google Analytics' hit builder: a chainable map of hit fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

  private final Map<String, String> fields = new HashMap<String, String>();

  // Event hit.
  public static MapBuilder a(String category, String action, String label, Long value) {
    return new MapBuilder().a("&t", "event").a("&ec", category).a("&ea", action)
        .a("&el", label).a("&ev", value == null ? null : value.toString());
  }

  // Timing hit.
  public static MapBuilder a(String category, Long intervalMillis, String name, String label) {
    return new MapBuilder().a("&t", "timing").a("&utc", category)
        .a("&utt", intervalMillis == null ? null : intervalMillis.toString())
        .a("&utv", name).a("&utl", label);
  }

  // Screen view hit.
  public static MapBuilder b() {
    return new MapBuilder().a("&t", "appview");
  }

  // Sets a field; a null value leaves it unset.
  public MapBuilder a(String key, String value) {
    if (value != null) {
      fields.put(key, value);
    }
    return this;
  }

  public Map<String, String> a() {
    return new HashMap<String, String>(fields);
  }
}
