/*
 * Answers incoming code 1 by calling onCameraIdle and writing a no-exception reply; any other code
 * returns false.
 */
package maps.internal;

import android.os.Parcel;

public abstract class OnCameraIdleStub extends a8.o_2 implements OnCameraIdleListener {
  public OnCameraIdleStub() {
    super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    switch (code) {
      case 1:
        this.onCameraIdle();
        out.writeNoException();
        return true;
      default:
        return false;
    }
  }
}
