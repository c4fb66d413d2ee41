/*
 * Client-side proxy for the map's UI settings. Each setter writes a single boolean into a parcel
 * from obtainData and sends it with its own fixed transaction code. None reads a reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BaseProxy;
import ipc.ParcelHelper;

public final class UiSettingsDelegateProxy extends BaseProxy implements UiSettingsDelegate {
    UiSettingsDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    /**
     * The codes do not follow method order. Codes include 1 for the indoor level picker, 2 for
     * zoom controls, 3 for the compass, 8 for all gestures, 18 for the toolbar and 20 for scroll
     * gestures. A new setter's code must match the number the receiving side expects, not its
     * position here.
     */
    @Override
    public final void setAllGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        // The boolean is the only argument, so the parcel holds the interface header followed by
        // this one value.
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(8, parcel);
    }

    @Override
    public final void setCompassEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(3, parcel);
    }

    @Override
    public final void setCompassFadeWhenFacingNorth(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        // Compass fading is a separate call with code 4, apart from enabling the compass with code
        // 3.
        transactVoid(4, parcel);
    }

    @Override
    public final void setIndoorLevelPickerEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(1, parcel);
    }

    @Override
    public final void setMapToolbarEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        // The toolbar uses code 18. The gaps between codes show that the receiving interface
        // numbers more operations than this proxy sends.
        transactVoid(18, parcel);
    }

    @Override
    public final void setMyLocationButtonEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(7, parcel);
    }

    @Override
    public final void setRotateGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        // The individual gesture setters use codes 16 for rotate, 20 for scroll, 5 for tilt and 6
        // for zoom. This code shows no link between them and setAllGesturesEnabled, which uses
        // code 8.
        transactVoid(16, parcel);
    }

    @Override
    public final void setScrollGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(20, parcel);
    }

    @Override
    public final void setTiltGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(5, parcel);
    }

    @Override
    public final void setZoomControlsEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        // Zoom controls use code 2, which is distinct from zoom gestures on code 6. Swapping the
        // two codes would toggle the wrong feature on the far side.
        transactVoid(2, parcel);
    }

    @Override
    public final void setZoomGesturesEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, enabled);
        transactVoid(6, parcel);
    }
}
