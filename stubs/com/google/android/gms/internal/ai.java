// Stand-in for Play services' object wrapper interface: an object carried across a binder.
package com.google.android.gms.internal;

import android.os.IInterface;

public interface ai extends IInterface {
}
