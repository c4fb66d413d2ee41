/*
 * Declares remote lifecycle calls plus getMapAsync taking a MapReadyCallback and getView returning
 * a u7.b_2; MapViewDelegateProxy implements it by sending each call under a fixed code.
 */
package maps.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MapViewDelegate extends IInterface {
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

  void getMapAsync(MapReadyCallback callback)
      throws RemoteException;

  u7.b_2 getView()
      throws RemoteException;

  void onStart()
      throws RemoteException;

  void onStop()
      throws RemoteException;
}
