// Stand-in for Google Maps' projection proxy: calls a p on the other side of a binder through the transactions q handles.
package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ai;
import com.google.android.gms.internal.aj;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

class r implements p {

  private static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IProjectionDelegate";

  private final IBinder remote;

  r(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  @Override
  public LatLng a(ai point) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeStrongBinder(point != null ? point.asBinder() : null);
      remote.transact(1, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0 ? LatLng.a.a(reply) : null;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public ai a(LatLng latLng) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      if (latLng != null) {
        data.writeInt(1);
        latLng.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(2, data, reply, 0);
      reply.readException();
      return aj.a(reply.readStrongBinder());
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public VisibleRegion a() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      remote.transact(3, data, reply, 0);
      reply.readException();
      if (reply.readInt() == 0) {
        return null;
      }
      LatLng nearLeft = LatLng.a.a(reply);
      LatLng nearRight = LatLng.a.a(reply);
      LatLng farLeft = LatLng.a.a(reply);
      return new VisibleRegion(nearLeft, nearRight, farLeft, LatLng.a.a(reply));
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
