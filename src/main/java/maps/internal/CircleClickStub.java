/*
 * Handles code 1 by reading a strong binder, turning it into a CircleDelegate, checking the parcel
 * and calling onCircleClick. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.CircleDelegate;
import ipc.CircleDelegateStub;
import ipc.ParcelHelper;

public abstract class CircleClickStub extends BaseStub implements CircleClickListener {
    public CircleClickStub() {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The circle arrives as a binder object, not as flattened fields, and fromBinder produces
        // the delegate that the listener receives.
        CircleDelegate circle = CircleDelegateStub.fromBinder(parcel.readStrongBinder());
        ParcelHelper.checkNoDataLeft(parcel);
        onCircleClick(circle);
        reply.writeNoException();
        return true;
    }
}
