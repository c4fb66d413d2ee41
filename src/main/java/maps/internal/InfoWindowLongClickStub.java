/*
 * Handles code 1 by decoding a marker binder and calling onInfoWindowLongClick, which subclasses
 * implement. Other transaction codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;

public abstract class InfoWindowLongClickStub extends BaseStub implements InfoWindowLongClickListener {
    public InfoWindowLongClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowLongClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // Same order as the other marker stubs: decode the binder, check the parcel, dispatch,
        // then write an empty exception header.
        MarkerDelegate marker = MarkerDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onInfoWindowLongClick(marker);
        reply.writeNoException();
        return true;
    }
}
