/*
 * Receives binder calls for the interface descriptor
 * "com.google.android.gms.maps.internal.IProjectionDelegate" and dispatches them to the abstract a
 * overloads that a subclass supplies. Each result is written back into the reply parcel. The
 * static a turns an IBinder into a p, so callers get the same type whether the object lives in
 * this process or is remote.
 */
package com.google.android.gms.maps.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.internal.ai;
import com.google.android.gms.internal.aj;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public abstract class q extends Binder implements p {

    /**
     * Returns null for a null binder. When the binder's local interface is a p in this process,
     * that object is returned directly; otherwise the binder is wrapped in r.
     */
    public static p a(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof p)) ? new r(obj) : (p) queryLocalInterface;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Stays true for the codes handled here; unknown codes take Binder's own result instead.
        boolean handled = true;
        LatLng latLng;
        switch (code) {
            case 1:
                // Each code first checks the caller's interface token, and enforceInterface throws
                // SecurityException on a mismatch.
                data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                latLng = a(aj.a(data.readStrongBinder()));
                reply.writeNoException();
                // A nullable Parcelable is sent as a presence flag: 1 followed by its fields, or a
                // lone 0 for null, which the reader checks before parsing.
                if (latLng != null) {
                    reply.writeInt(1);
                    latLng.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                reply.writeInt(0);
                break;
            case 2:
                data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                // Uses the same flag convention: a nonzero int means a LatLng follows, and zero
                // passes null to a.
                ai wrapper = a(data.readInt() != 0 ? LatLng.a.a(data) : null);
                reply.writeNoException();
                // A null result is sent back as a null binder rather than omitted.
                reply.writeStrongBinder(wrapper != null ? wrapper.asBinder() : null);
                break;
            case 3:
                data.enforceInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
                VisibleRegion region = a();
                reply.writeNoException();
                if (region != null) {
                    reply.writeInt(1);
                    region.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                reply.writeInt(0);
                break;
            case INTERFACE_TRANSACTION:
                // Report the interface descriptor
                reply.writeString("com.google.android.gms.maps.internal.IProjectionDelegate");
                break;
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
        }
        return handled;
    }
}
