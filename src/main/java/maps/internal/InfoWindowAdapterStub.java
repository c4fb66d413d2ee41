/*
 * Receives remote info-window calls and routes them by code to the abstract getInfoWindow or
 * getInfoContents, sending each result back in the reply.
 */
package maps.internal;

import android.os.Parcel;

public abstract class InfoWindowAdapterStub extends a8.o_2 implements InfoWindowAdapter {
  public InfoWindowAdapterStub() {
    super("com.google.android.gms.maps.internal.IInfoWindowAdapter");
  }

  @Override
  protected final boolean s(int code, Parcel in, Parcel out, int flags) {
    a8.b_2 marker;
    u7.b_2 infoContents;
    // Both cases read the marker binder, call the chosen method, and write the no-exception header
    // and then the u7.b_2; any other code returns false with nothing written.
    switch (code) {
      case 1:
        marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        infoContents = this.getInfoWindow(marker);
        out.writeNoException();
        a8.p_2.f(out, infoContents);
        return true;
      case 2:
        marker = a8.d0_2.v(in.readStrongBinder());
        a8.p_2.b(in);
        infoContents = this.getInfoContents(marker);
        out.writeNoException();
        a8.p_2.f(out, infoContents);
        return true;
      default:
        return false;
    }
  }
}
