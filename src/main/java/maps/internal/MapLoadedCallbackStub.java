/*
 * Turns transaction code 1 into onMapLoaded without reading any argument, then writes an empty
 * exception header. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;

public abstract class MapLoadedCallbackStub extends BaseStub implements MapLoadedCallback {
    public MapLoadedCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapLoadedCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        onMapLoaded();
        reply.writeNoException();
        return true;
    }
}
