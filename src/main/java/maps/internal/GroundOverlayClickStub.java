/*
 * Handles transaction code 1 for ground-overlay clicks, and subclasses supply
 * onGroundOverlayClick. Any other code returns false without reading the parcel.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.GroundOverlayDelegate;
import ipc.GroundOverlayDelegateStub;
import ipc.ParcelHelper;

public abstract class GroundOverlayClickStub extends BaseStub implements GroundOverlayClickListener {
    public GroundOverlayClickStub() {
        super("com.google.android.gms.maps.internal.IOnGroundOverlayClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The steps are ordered: read the binder, convert it, run the leftover check, and only
        // then invoke the callback and write the reply header.
        GroundOverlayDelegate groundOverlay = GroundOverlayDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onGroundOverlayClick(groundOverlay);
        reply.writeNoException();
        return true;
    }
}
