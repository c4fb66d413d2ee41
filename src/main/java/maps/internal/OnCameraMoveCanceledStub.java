/*
 * Answers incoming code 1 by calling onCameraMoveCanceled, reading nothing from the request, and
 * writing a no-exception reply; any other code returns false.
 */
package maps.internal;

import android.os.Parcel;

public abstract class OnCameraMoveCanceledStub extends a8.o_2 implements OnCameraMoveCanceledListener {
  public OnCameraMoveCanceledStub() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveCanceledListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        this.onCameraMoveCanceled();
        out.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
