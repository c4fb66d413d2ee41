/*
 * Client-side proxy that forwards view-lifecycle and setup calls over a binder. Each method fills
 * a parcel from obtainData and sends it with a fixed code. onCreate uses 2, onStart 3, onStop 4,
 * onDestroy 5, onLowMemory 6, getView 8, getMapAsync 9, onPause 10 and onResume 11. Only getView
 * reads a reply. This proxy does not check the order of lifecycle calls, so callers must keep it.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BaseProxy;
import ipc.ParcelHelper;
import wrapper.RemoteObject;

public final class StreetViewPanoramaViewDelegateProxy extends BaseProxy implements MapFragmentDelegate {
    StreetViewPanoramaViewDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
    }

    @Override
    public final void getMapAsync(StreetViewReadyCallback streetViewReadyCallback) throws RemoteException {
        // The callback is written as an interface binder so that the far side can call
        // onStreetViewPanoramaReady back in this process.
        Parcel parcel = obtainData();
        ParcelHelper.writeInterface(parcel, streetViewReadyCallback);
        transactVoid(9, parcel);
    }

    @Override
    public final RemoteObject getView() throws RemoteException {
        // The reply's binder is read and wrapped before recycle, because the parcel must not be
        // used after it is recycled.
        Parcel reply = transactWithReply(8, obtainData());
        RemoteObject view = RemoteObject.BinderStub.fromBinder(reply.readStrongBinder());
        reply.recycle();
        return view;
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactVoid(5, obtainData());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactVoid(6, obtainData());
    }

    @Override
    public final void onPause() throws RemoteException {
        transactVoid(10, obtainData());
    }

    @Override
    public final void onResume() throws RemoteException {
        transactVoid(11, obtainData());
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeParcelable(parcel, bundle);
        transactVoid(2, parcel);
    }

    @Override
    public final void onStart() throws RemoteException {
        transactVoid(3, obtainData());
    }

    @Override
    public final void onStop() throws RemoteException {
        transactVoid(4, obtainData());
    }
}
