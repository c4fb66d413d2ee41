/*
 * Turns transaction code 1 into onCameraMove, which subclasses implement, without reading any
 * argument. Once the callback returns, it writes an empty exception header to the reply. Other
 * codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;

public abstract class CameraMoveStub extends BaseStub implements CameraMoveListener {
    public CameraMoveStub() {
        super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onCameraMove();
        reply.writeNoException();
        return true;
    }
}
