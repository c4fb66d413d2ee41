/*
 * Answers code 1 by reading a Location from the request with Location.CREATOR, calling
 * onMyLocationClick and writing a no-exception reply; any other code returns false.
 */
package maps.internal;

import android.location.Location;
import android.os.Parcel;

public abstract class OnMyLocationClickStub extends a8.o_2 implements OnMyLocationClickListener {
  public OnMyLocationClickStub() {
    super("com.google.android.gms.maps.internal.IOnMyLocationClickListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        Location location = (Location) a8.p_2.a(in, Location.CREATOR);
        a8.p_2.b(in);
        this.onMyLocationClick(location);
        out.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
