/*
 * Answers code 1 by calling onMyLocationButtonClick, which takes no input, and writing the
 * no-exception header followed by its boolean; any other code returns false.
 */
package maps.internal;

import android.os.Parcel;

public abstract class OnMyLocationButtonClickStub extends a8.o_2 implements OnMyLocationButtonClickListener {
  public OnMyLocationButtonClickStub() {
    super("com.google.android.gms.maps.internal.IOnMyLocationButtonClickListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        final boolean result = this.onMyLocationButtonClick();
        out.writeNoException();
        a8.p_2.c(out, result);
        return true;
      default:
        return false;
    }
  }
}
