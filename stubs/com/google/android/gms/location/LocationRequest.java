// Stand-in for Play services' location request: priority and number of updates.
package com.google.android.gms.location;

public class LocationRequest {

  public static final int PRIORITY_HIGH_ACCURACY = 100;

  int priority = 102;
  // 0 = no limit.
  int numUpdates;

  public static LocationRequest a() {
    return new LocationRequest();
  }

  // Priority.
  public LocationRequest a(int priority) {
    this.priority = priority;
    return this;
  }

  // Number of updates, after which the request ends.
  public LocationRequest b(int numUpdates) {
    this.numUpdates = numUpdates;
    return this;
  }
}
