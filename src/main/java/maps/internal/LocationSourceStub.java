/*
 * Receives remote location-source calls: code 1 unwraps a LocationChangeListener and calls
 * activate, code 2 calls deactivate, and both then write a no-exception reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class LocationSourceStub extends a8.o_2 implements LocationSourceDelegate {
  public LocationSourceStub() {
    super("com.google.android.gms.maps.internal.ILocationSourceDelegate");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        LocationChangeListener listener;
        IBinder binder = in.readStrongBinder();
        // A null binder yields a null listener that goes straight to activate, so implementations
        // must accept null.
        if (binder == null) {
          listener = null;
        } else {
          // Use the local listener directly when the binder lives in this process.
          IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IOnLocationChangeListener");
          if (iInterface instanceof LocationChangeListener) {
            listener = (LocationChangeListener) iInterface;
          } else {
            // A binder from another process gets wrapped in a LocationChangeListenerProxy.
            listener = new LocationChangeListenerProxy(binder);
          }
        }
        a8.p_2.b(in);
        this.activate(listener);
        break;
      case 2:
        this.deactivate();
        break;
      default:
        // Unknown codes return false before writeNoException, leaving the reply empty.
        return false;
    }
    out.writeNoException();
    return true;
  }
}
