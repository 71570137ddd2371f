// Stand-in for Play services' location client: hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

  private final LocationManager manager;
  private final com.google.android.gms.common.c_2 callbacks;
  private LocationListener updates;

  // The failed-connection listener is never called: connecting to LocationManager cannot fail.
  public c_2(Context context, com.google.android.gms.common.c_2 callbacks,
      com.google.android.gms.common.d failedListener) {
    this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    this.callbacks = callbacks;
  }

  // Connect: reports connected at once.
  public void b() {
    // This is called synchronously inside connect, whereas Play services reports the connection
    // later, asynchronously.
    callbacks.a((Bundle) null);
  }

  // Last known location: the newer of the GPS and network fixes, or null.
  public Location a() {
    Location best = null;
    for (String provider : providers(LocationRequest.PRIORITY_HIGH_ACCURACY)) {
      Location location = manager.getLastKnownLocation(provider);
      if (location != null && (best == null || location.getTime() > best.getTime())) {
        best = location;
      }
    }
    return best;
  }

  // Request updates: each fix goes to listener until c() or, if the request limits them, its number of updates.
  public void a(final LocationRequest request, final d listener) {
    // Any earlier request ends here, so only one listener gets fixes, while Play services keeps
    // different listeners' requests side by side.
    c();
    updates = new LocationListener() {
      int count;

      @Override
      public void onLocationChanged(Location location) {
        count++;
        if (request.numUpdates > 0 && count >= request.numUpdates) {
          c();
        }
        listener.a(location);
      }
    };
    for (String provider : providers(request.priority)) {
      manager.requestLocationUpdates(provider, 0, 0f, updates, Looper.getMainLooper());
    }
  }

  // Disconnect: stops the updates.
  public void c() {
    if (updates != null) {
      manager.removeUpdates(updates);
      updates = null;
    }
  }

  // High accuracy uses GPS and network, anything else the network only; only providers the device has.
  private List<String> providers(int priority) {
    List<String> wanted = new ArrayList<String>();
    if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
      wanted.add(LocationManager.GPS_PROVIDER);
    }
    wanted.add(LocationManager.NETWORK_PROVIDER);
    wanted.retainAll(manager.getAllProviders());
    return wanted;
  }
}
