/*
 * Turns transaction code 1 into onStreetViewPanoramaReady. It decodes the incoming binder into a
 * StreetViewPanoramaDelegate itself rather than through a helper stub. Other codes return false.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class StreetViewReadyCallbackStub extends BaseStub implements StreetViewReadyCallback {
    public StreetViewReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        StreetViewPanoramaDelegate delegate;
        if (code != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        // A null binder yields a null delegate, and the callback is still invoked with it.
        if (readStrongBinder == null) {
            delegate = null;
        } else {
            // Use the local object when the binder lives in this process, otherwise talk to it through a proxy.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            if (queryLocalInterface instanceof StreetViewPanoramaDelegate) {
                delegate = (StreetViewPanoramaDelegate) queryLocalInterface;
            } else {
                // In the proxy case, calls on the delegate go back over the binder to the process
                // that sent it.
                delegate = new StreetViewPanoramaDelegateProxy(readStrongBinder);
            }
        }
        // Runs after the binder is decoded in every branch, including the null one.
        ParcelHelper.checkNoDataLeft(parcel);
        onStreetViewPanoramaReady(delegate);
        reply.writeNoException();
        return true;
    }
}
