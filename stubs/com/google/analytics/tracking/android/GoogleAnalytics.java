// Stand-in for Google Analytics' global settings: stores the app opt-out.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

  private static GoogleAnalytics instance;

  public boolean optOut;

  public static synchronized GoogleAnalytics a(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  // App opt-out.
  public void b(boolean optOut) {
    // Hits are still recorded after this, unlike with Google Analytics.
    this.optOut = optOut;
  }
}
