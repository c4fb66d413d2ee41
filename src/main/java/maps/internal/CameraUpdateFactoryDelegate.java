/*
 * Declares two remote calls that turn either bounds with padding or a camera position into a
 * u7.b_2 result; each may throw RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public interface CameraUpdateFactoryDelegate extends IInterface {
  u7.b_2 newLatLngBoundsWithSize(LatLngBounds bounds, int padding)
      throws RemoteException;

  u7.b_2 newCameraPosition(CameraPosition cameraPosition)
      throws RemoteException;
}
