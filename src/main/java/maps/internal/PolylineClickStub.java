/*
 * Handles code 1 by turning the incoming binder into a PolylineDelegate and calling
 * onPolylineClick, which subclasses implement. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;
import ipc.PolylineDelegate;
import ipc.PolylineDelegateStub;

public abstract class PolylineClickStub extends BaseStub implements PolylineClickListener {
    public PolylineClickStub() {
        super("com.google.android.gms.maps.internal.IOnPolylineClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // Same sequence as the polygon stub: decode, check the parcel, dispatch, then write an
        // empty exception header.
        PolylineDelegate polyline = PolylineDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onPolylineClick(polyline);
        reply.writeNoException();
        return true;
    }
}
