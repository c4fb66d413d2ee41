/*
 * Binder proxy for the Street View panorama delegate. It declares only a package-private
 * constructor, which StreetViewReadyCallbackStub uses.
 */
package maps.internal;

import android.os.IBinder;

import ipc.BaseProxy;

public final class StreetViewPanoramaDelegateProxy extends BaseProxy implements StreetViewPanoramaDelegate {
    StreetViewPanoramaDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }
}
