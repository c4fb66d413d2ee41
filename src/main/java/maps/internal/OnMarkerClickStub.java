/*
 * Answers code 1 by reading the marker binder, calling onMarkerClick and replying with its
 * boolean; any other code returns false.
 */
package maps.internal;

import android.os.Parcel;

public abstract class OnMarkerClickStub extends a8.o_2 implements OnMarkerClickListener {
  public OnMarkerClickStub() {
    super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        a8.b_2 marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        final boolean result = this.onMarkerClick(marker);
        // The no-exception header must come before the boolean, since the caller reads them in
        // that order.
        out.writeNoException();
        a8.p_2.c(out, result);
        return true;
      default:
        return false;
    }
  }
}
