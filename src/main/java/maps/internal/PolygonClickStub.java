/*
 * Handles code 1 by converting the incoming binder with PolygonDelegateStub.fromBinder and calling
 * onPolygonClick. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;
import ipc.PolygonDelegate;
import ipc.PolygonDelegateStub;

public abstract class PolygonClickStub extends BaseStub implements PolygonClickListener {
    public PolygonClickStub() {
        super("com.google.android.gms.maps.internal.IOnPolygonClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The binder is decoded and the parcel checked before dispatch, and the reply header
        // follows the callback.
        PolygonDelegate polygon = PolygonDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onPolygonClick(polygon);
        reply.writeNoException();
        return true;
    }
}
