/*
 * Routes two transaction codes to the indoor listener. Code 1 calls onIndoorBuildingFocused
 * without reading anything. Code 2 reads a building binder and calls onIndoorLevelActivated. Any
 * other code returns false.
 */
package maps.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.IndoorBuildingDelegate;
import ipc.IndoorBuildingDelegateStub;
import ipc.ParcelHelper;

public abstract class IndoorStateChangeStub extends BaseStub implements IndoorStateChangeListener {
    public IndoorStateChangeStub() {
        super("com.google.android.gms.maps.internal.IOnIndoorStateChangeListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            // Only the code 2 path reads an argument and runs checkNoDataLeft. The code 1 path
            // leaves the parcel untouched, yet both paths write the reply header.
            if (code != 2) {
                return false;
            }
            IndoorBuildingDelegate building = IndoorBuildingDelegateStub.fromBinder(parcel.readStrongBinder());
            ParcelHelper.checkNoDataLeft(parcel);
            onIndoorLevelActivated(building);
        } else {
            onIndoorBuildingFocused();
        }
        reply.writeNoException();
        return true;
    }
}
