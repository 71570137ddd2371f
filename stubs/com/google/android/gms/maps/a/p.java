// Stand-in for Google Maps' projection interface (IProjectionDelegate): screen point <-> LatLng and the visible region.
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ai;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public interface p extends IInterface {

  // Screen point (wrapped) to LatLng.
  LatLng a(ai point) throws RemoteException;

  // LatLng to screen point (wrapped).
  ai a(LatLng latLng) throws RemoteException;

  VisibleRegion a() throws RemoteException;
}
