/*
 * Maps transaction code 1 to onFinish and code 2 to onCancel, and both then write an empty
 * exception header to the reply. Neither path reads from the parcel, and every other code returns
 * false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;

public abstract class CancelableCallbackStub extends BaseStub implements CancelableCallback {
    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // The numbering runs opposite to the interface's declaration order, so code 1 means
        // finish, not cancel.
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            onCancel();
        } else {
            onFinish();
        }
        reply.writeNoException();
        return true;
    }
}
