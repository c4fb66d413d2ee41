/*
 * Binder proxy for the location-change listener. It declares only a package-private constructor,
 * so only maps.internal code builds it.
 */
package maps.internal;

import android.os.IBinder;

import ipc.BaseProxy;

public final class LocationChangeListenerProxy extends BaseProxy implements LocationChangeListener {
    LocationChangeListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IOnLocationChangeListener");
    }
}
