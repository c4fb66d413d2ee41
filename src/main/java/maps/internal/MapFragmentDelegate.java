/*
 * Declares remote lifecycle calls from onCreate with a saved-state Bundle through onDestroy, plus
 * getMapAsync taking a StreetViewReadyCallback and getView returning a u7.b_2; every call may
 * throw RemoteException.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MapFragmentDelegate extends IInterface {
  void onCreate(Bundle savedInstanceState)
      throws RemoteException;

  void onResume()
      throws RemoteException;

  void onPause()
      throws RemoteException;

  void onDestroy()
      throws RemoteException;

  void onLowMemory()
      throws RemoteException;

  void getMapAsync(StreetViewReadyCallback callback)
      throws RemoteException;

  u7.b_2 getView()
      throws RemoteException;

  void onStart()
      throws RemoteException;

  void onStop()
      throws RemoteException;
}
