/*
 * Turns transaction code 1 into onPoiClick, which subclasses implement, with the PointOfInterest
 * read from the parcel. Other codes return false.
 */
package maps.internal;

import android.os.Parcel;

import com.google.android.gms.maps.model.PointOfInterest;

import ipc.BaseStub;
import ipc.ParcelHelper;

public abstract class PoiClickStub extends BaseStub implements PoiClickListener {
    public PoiClickStub() {
        super("com.google.android.gms.maps.internal.IOnPoiClickListener");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // Read as a parcelable value through PointOfInterest.CREATOR, then checked, before the
        // callback runs.
        PointOfInterest pointOfInterest = (PointOfInterest) ParcelHelper.readTyped(parcel, PointOfInterest.CREATOR);
        ParcelHelper.checkNoDataLeft(parcel);
        onPoiClick(pointOfInterest);
        reply.writeNoException();
        return true;
    }
}
