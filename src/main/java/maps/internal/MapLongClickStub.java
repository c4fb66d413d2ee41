/*
 * Handles code 1 for map long presses, and subclasses implement onMapLongClick. Anything else
 * returns false.
 */
package maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class MapLongClickStub extends BaseStub implements MapLongClickListener {
    public MapLongClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The LatLng is rebuilt from parcel data through its CREATOR, and the leftover check runs
        // before the listener sees it.
        LatLng latLng = (LatLng) ParcelHelper.readTyped(parcel, LatLng.CREATOR);
        ParcelHelper.checkNoDataLeft(parcel);
        onMapLongClick(latLng);
        reply.writeNoException();
        return true;
    }
}
