/*
 * Turns transaction code 1 into onInfoWindowClose for the marker whose binder is read from the
 * parcel. Any other code yields false and no reply.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.MarkerDelegate;
import ipc.MarkerDelegateStub;
import ipc.ParcelHelper;

public abstract class InfoWindowCloseStub extends BaseStub implements InfoWindowCloseListener {
    public InfoWindowCloseStub() {
        super("com.google.android.gms.maps.internal.IOnInfoWindowCloseListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        MarkerDelegate marker = MarkerDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        // The callback runs only after the parcel check, and the reply header is written only
        // after the callback returns.
        onInfoWindowClose(marker);
        reply.writeNoException();
        return true;
    }
}
