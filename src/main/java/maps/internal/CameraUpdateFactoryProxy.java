/*
 * Implements CameraUpdateFactoryDelegate by writing the arguments into the Parcel from v(),
 * sending it through s() with a fixed code, and turning the reply's strong binder into a u7.b_2.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactoryProxy extends a8.a_2 implements CameraUpdateFactoryDelegate {
  CameraUpdateFactoryProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
  }

  @Override
  public final u7.b_2 newCameraPosition(CameraPosition cameraPosition)
      throws RemoteException {
    final Parcel parcel = this.v();
    a8.p_2.d(parcel, cameraPosition);
    final Parcel s = this.s(7, parcel);
    final u7.b_2 v = u7.b_2.a_2.v(s.readStrongBinder());
    // The reply is recycled only after its binder has been read, because a recycled parcel must
    // not be read again.
    s.recycle();
    return v;
  }

  @Override
  public final u7.b_2 newLatLngBoundsWithSize(LatLngBounds latLngBounds, int n)
      throws RemoteException {
    final Parcel parcel = this.v();
    a8.p_2.d(parcel, latLngBounds);
    // Bounds go in before the padding int and the call goes out under code 10, so the receiving
    // side must read in that order.
    parcel.writeInt(n);
    final Parcel s = this.s(10, parcel);
    final u7.b_2 v = u7.b_2.a_2.v(s.readStrongBinder());
    s.recycle();
    return v;
  }
}
