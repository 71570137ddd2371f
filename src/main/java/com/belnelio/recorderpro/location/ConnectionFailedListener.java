/*
 * LocationHelper supplies this as the client's third constructor argument; its a method logs a
 * warning and reports onLocationUnavailable to the stored listener.
 */
package com.belnelio.recorderpro.location;

import com.belnelio.recorderpro.filemenu.Logger;

final class ConnectionFailedListener implements com.google.android.gms.common.d {
    final LocationListener listener;

    ConnectionFailedListener(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(com.google.android.gms.common.a_2 result) {
        Logger.logWarning("Sorry, failed to get location");
        listener.onLocationUnavailable();
    }
}
