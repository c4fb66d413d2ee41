/*
 * Forwards each MapViewDelegate call over the given IBinder by filling the Parcel from v() and
 * sending it with that method's own code. Only getView reads a reply, through s(); every other
 * method sends through x() and returns nothing.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MapViewDelegateProxy extends a8.a_2 implements MapViewDelegate {
  MapViewDelegateProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
  }

  @Override
  public final void getMapAsync(MapReadyCallback mapReadyCallback)
      throws RemoteException {
    // Codes used here are onCreate 2, onStart 3, onStop 4, onDestroy 5, onLowMemory 6, getView 8,
    // getMapAsync 9, onPause 12 and onResume 13, and each must match the receiving side.
    final Parcel parcel = this.v();
    a8.p_2.f(parcel, mapReadyCallback);
    this.x(9, parcel);
  }

  @Override
  public final void onCreate(Bundle bundle)
      throws RemoteException {
    final Parcel parcel = this.v();
    // onCreate is the only lifecycle call with an argument, so its Bundle is written before code 2
    // is sent.
    a8.p_2.d(parcel, bundle);
    this.x(2, parcel);
  }

  @Override
  public final void onDestroy()
      throws RemoteException {
    this.x(5, this.v());
  }

  @Override
  public final void onLowMemory()
      throws RemoteException {
    this.x(6, this.v());
  }

  @Override
  public final void onPause()
      throws RemoteException {
    this.x(12, this.v());
  }

  @Override
  public final void onResume()
      throws RemoteException {
    this.x(13, this.v());
  }

  @Override
  public final void onStart()
      throws RemoteException {
    this.x(3, this.v());
  }

  @Override
  public final void onStop()
      throws RemoteException {
    this.x(4, this.v());
  }

  @Override
  public final u7.b_2 getView()
      throws RemoteException {
    final Parcel s = this.s(8, this.v());
    // The view comes back as a strong binder wrapped into a u7.b_2 and is read before the reply is
    // recycled.
    final u7.b_2 v = u7.b_2.a_2.v(s.readStrongBinder());
    s.recycle();
    return v;
  }
}
