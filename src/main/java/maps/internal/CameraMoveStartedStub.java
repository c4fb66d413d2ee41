/*
 * Turns incoming transaction code 1 into a call to onCameraMoveStarted, which subclasses
 * implement, passing the int read from the parcel.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class CameraMoveStartedStub extends BaseStub implements CameraMoveStartedListener {
    public CameraMoveStartedStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveStartedListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Codes other than 1 are refused with false before the parcel is touched.
        if (code != 1) {
            return false;
        }
        int readInt = parcel.readInt();
        // Runs after the only argument has been read.
        ParcelHelper.checkNoDataLeft(parcel);
        onCameraMoveStarted(readInt);
        reply.writeNoException();
        return true;
    }
}
