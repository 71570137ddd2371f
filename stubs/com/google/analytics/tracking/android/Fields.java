// Stand-in for Google Analytics' hit field names.
package com.google.analytics.tracking.android;

public class Fields {

  // Custom dimension field for the given index.
  public static String a(int index) {
    return "&cd" + index;
  }
}
