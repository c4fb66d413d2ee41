/*
 * Declares remote on/off switches for map controls and gestures. Each takes one boolean, returns
 * nothing and may throw RemoteException, and GoogleMapDelegate.getUiSettings returns an instance
 * of this interface.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface UiSettingsDelegate extends IInterface {
  void setZoomControlsEnabled(boolean enabled)
      throws RemoteException;

  void setCompassEnabled(boolean enabled)
      throws RemoteException;

  void setMyLocationButtonEnabled(boolean enabled)
      throws RemoteException;

  void setScrollGesturesEnabled(boolean enabled)
      throws RemoteException;

  void setZoomGesturesEnabled(boolean enabled)
      throws RemoteException;

  void setTiltGesturesEnabled(boolean enabled)
      throws RemoteException;

  void setRotateGesturesEnabled(boolean enabled)
      throws RemoteException;

  /**
   * This is one remote call, separate from the scroll, zoom, tilt and rotate setters above, and
   * each of those setters is a call of its own.
   */
  void setAllGesturesEnabled(boolean enabled)
      throws RemoteException;

  void setIndoorLevelPickerEnabled(boolean enabled)
      throws RemoteException;

  void setMapToolbarEnabled(boolean enabled)
      throws RemoteException;

  void setCompassFadeWhenFacingNorth(boolean enabled)
      throws RemoteException;
}
