/*
 * Callback pair through which a lookup reports a location or its absence.
 */
package com.belnelio.recorderpro.location;

import android.location.Location;

public interface LocationListener {
    public void onLocationReceived(Location location);

    public void onLocationUnavailable();
}
