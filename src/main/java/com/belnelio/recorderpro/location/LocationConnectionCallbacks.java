/*
 * Handles the location client's connection. A last known location is delivered at once when it is
 * under an hour old and not exactly 0,0. Otherwise a single high-accuracy update is requested and
 * routed through LocationUpdateListener.
 */
package com.belnelio.recorderpro.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationRequest;

final class LocationConnectionCallbacks implements com.google.android.gms.common.c_2 {
    final LocationListener listener;

    LocationConnectionCallbacks(LocationListener listener) {
        this.listener = listener;
    }

    // Called once the location client has connected
    @Override
    public void a(Bundle dataBundle) {
        // Reads the static client from LocationHelper, so requestLocation must have assigned it
        // before this runs.
        Location lastLocation = LocationHelper.locationClient.a();

        if (lastLocation == null) {
            requestSingleUpdate(listener);
        } else if (LocationHelper.isRecent(lastLocation) && (lastLocation.getLatitude() != 0 || lastLocation.getLongitude() != 0)) {
            listener.onLocationReceived(lastLocation);
            LocationHelper.locationClient.c();
        } else {
            requestSingleUpdate(listener);
        }
    }

    @Override
    public void a() {
    }

    private void requestSingleUpdate(LocationListener listener) {
        LocationRequest locationRequest = LocationRequest.a();
        locationRequest.b(1);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationHelper.locationClient.a(locationRequest, new LocationUpdateListener(this, listener));
    }
}
