/*
 * Routes incoming codes 1, 2 and 3 to onMarkerDragStart, onMarkerDrag and onMarkerDragEnd, each
 * after reading the marker binder from the request.
 */
package maps.internal;

import android.os.Parcel;

public abstract class OnMarkerDragStub extends a8.o_2 implements OnMarkerDragListener {
  public OnMarkerDragStub() {
    super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    a8.b_2 marker;
    switch (code) {
      case 1:
        marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        this.onMarkerDragStart(marker);
        break;
      case 2:
        marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        this.onMarkerDrag(marker);
        break;
      case 3:
        marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        this.onMarkerDragEnd(marker);
        break;
      // Unknown codes return false; the three handled ones break to a shared no-exception reply
      // that carries no result.
      default:
        return false;
    }
    out.writeNoException();
    return true;
  }
}
