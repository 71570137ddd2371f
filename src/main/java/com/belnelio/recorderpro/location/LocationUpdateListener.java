/*
 * Receives the single requested update: a non-null location goes to onLocationReceived and null to
 * onLocationUnavailable. locationClient.c() is called either way, as on the recent-fix path in
 * LocationConnectionCallbacks.
 */
package com.belnelio.recorderpro.location;

import android.location.Location;

class LocationUpdateListener implements com.google.android.gms.location.d {
    final LocationConnectionCallbacks connectionCallbacks;
    final LocationListener listener;

    LocationUpdateListener(LocationConnectionCallbacks connectionCallbacks, LocationListener listener) {
        this.connectionCallbacks = connectionCallbacks;
        this.listener = listener;
    }

    @Override
    public void a(Location location) {
        if (location != null) {
            listener.onLocationReceived(location);
        } else {
            listener.onLocationUnavailable();
        }

        LocationHelper.locationClient.c();
    }
}
