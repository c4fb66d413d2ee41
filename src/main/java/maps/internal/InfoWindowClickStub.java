/*
 * Handles code 1 by turning the incoming binder into a MarkerDelegate and passing it to
 * onInfoWindowClick. Subclasses supply the handler, and other codes are refused.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;

public abstract class InfoWindowClickStub extends BaseStub implements InfoWindowClickListener {
    public InfoWindowClickStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The marker crosses as a binder, and MarkerDelegateStub.fromBinder turns it into the
        // delegate before the leftover check runs.
        MarkerDelegate marker = MarkerDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onInfoWindowClick(marker);
        reply.writeNoException();
        return true;
    }
}
