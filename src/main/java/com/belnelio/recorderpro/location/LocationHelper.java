/*
 * Starts a location lookup and judges how old a fix is. requestLocation either replaces the static
 * locationClient with one wired to both callback objects or reports unavailability at once.
 * isRecent accepts a fix whose time is within maxAgeMs of now.
 */
package com.belnelio.recorderpro.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.f;
import com.belnelio.recorderpro.filemenu.Logger;

public class LocationHelper {
    public static long updateIntervalMs = 1000; // 1 second
    /**
     * Derived as 1000 × 60 = 60,000 ms; maxAgeMs is then 60,000 × 60 = 3,600,000 and maxAgeDayMs
     * 86,400,000.
     */
    public static long fastestIntervalMs = updateIntervalMs * 60; // 1 minute
    public static long maxAgeMs = fastestIntervalMs * 60; // 1 hour
    public static long maxAgeDayMs = maxAgeMs * 24; // 1 day
    public static com.google.android.gms.location.c_2 locationClient;

    public static void requestLocation(Context context, LocationListener listener) {
        // 0 means Google Play services are available
        if (f.a(context) == 0) {
            locationClient = new com.google.android.gms.location.c_2(context, new LocationConnectionCallbacks(listener),
                    new ConnectionFailedListener(listener));
            locationClient.b();
        } else {
            Logger.logWarning("Sorry, google play services not found, please install and try again");
            listener.onLocationUnavailable();
        }
    }

    public static boolean isRecent(Location location) {
        long now = System.currentTimeMillis();
        return isWithin(location.getTime(), now, maxAgeMs);
    }

    public static boolean isWithin(long referenceMillis, long nowMillis, long rangeDurationMillis) {
        // The absolute difference means a fix up to an hour in the future also counts; one 30
        // minutes old gives 1,800,000 ≤ 3,600,000, so true.
        return (Math.abs(referenceMillis - nowMillis) <= rangeDurationMillis);
    }
}
