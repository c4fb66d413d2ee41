/*
 * Turns transaction code 1 into onMapClick, which subclasses implement. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class MapClickStub extends BaseStub implements MapClickListener {
    public MapClickStub() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // The position is read as a parcelable through LatLng.CREATOR, not as a binder as the
        // marker and shape stubs do.
        LatLng latLng = (LatLng) ParcelHelper.readTyped(parcel, LatLng.CREATOR);
        ParcelHelper.checkNoDataLeft(parcel);
        onMapClick(latLng);
        reply.writeNoException();
        return true;
    }
}
