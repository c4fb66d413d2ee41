/*
 * Declares the remote map operations: reading the camera position, moving or animating the camera
 * with a u7.b_2 update, adding polylines and tile overlays, toggling layers, and registering one
 * listener per map event. Camera updates come from CameraUpdateFactoryDelegate, and UI toggles go
 * through the UiSettingsDelegate returned by getUiSettings. Several listener types are implemented
 * by Stub classes in this package, such as OnCameraIdleStub and OnMarkerClickStub. Every method
 * may throw RemoteException, so callers must handle a failed remote call on each setter as well as
 * on each getter.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

public interface GoogleMapDelegate extends IInterface {
  CameraPosition getCameraPosition()
      throws RemoteException;

  void clear()
      throws RemoteException;

  void setMapType(int mapType)
      throws RemoteException;

  boolean setMapStyle(MapStyleOptions style)
      throws RemoteException;

  boolean setMyLocationEnabled(boolean enabled)
      throws RemoteException;

  void setTrafficEnabled(boolean enabled)
      throws RemoteException;

  void setIndoorEnabled(boolean enabled)
      throws RemoteException;

  a8.h_2 addPolyline(PolylineOptions polylineOptions)
      throws RemoteException;

  a8.k_2 addTileOverlay(TileOverlayOptions tileOverlayOptions)
      throws RemoteException;

  void setBuildingsEnabled(boolean enabled)
      throws RemoteException;

  /**
   * Gesture, compass and toolbar switches live on the returned UiSettingsDelegate, not on this
   * interface.
   */
  UiSettingsDelegate getUiSettings()
      throws RemoteException;

  /**
   * An InfoWindowAdapterStub subclass fits here; its s() answers code 1 with getInfoWindow and
   * code 2 with getInfoContents.
   */
  void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter)
      throws RemoteException;

  void setContentDescription(String description)
      throws RemoteException;

  /**
   * Takes a u7.b_2 such as newCameraPosition or newLatLngBoundsWithSize returns; animateCamera
   * takes the same type plus a CancelableCallback.
   */
  void moveCamera(u7.b_2 cameraUpdate)
      throws RemoteException;

  void animateCamera(u7.b_2 cameraUpdate, CancelableCallback onCompleteCallback)
      throws RemoteException;

  void setOnPolylineClickListener(OnPolylineClickListener onPolylineClickListener)
      throws RemoteException;

  void setOnCircleClickListener(OnCircleClickListener onCircleClickListener)
      throws RemoteException;

  void setOnGroundOverlayClickListener(OnGroundOverlayClickListener onGroundOverlayClickListener)
      throws RemoteException;

  void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener)
      throws RemoteException;

  /**
   * An OnMarkerClickStub subclass fits here, and the boolean its onMarkerClick returns is written
   * back into the reply.
   */
  void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener)
      throws RemoteException;

  /**
   * With an OnMyLocationButtonClickStub, the boolean result is written into the reply after the
   * no-exception header.
   */
  void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener onMyLocationButtonClickListener)
      throws RemoteException;

  void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener)
      throws RemoteException;

  /**
   * OnMyLocationClickStub reads a Location from the request before calling onMyLocationClick.
   */
  void setOnMyLocationClickListener(OnMyLocationClickListener onMyLocationClickListener)
      throws RemoteException;

  void setOnMapClickListener(OnMapClickListener onMapClickListener)
      throws RemoteException;

  void setOnCameraMoveStartedListener(OnCameraMoveStartedListener onCameraMoveStartedListener)
      throws RemoteException;

  void setOnCameraMoveListener(OnCameraMoveListener onCameraMoveListener)
      throws RemoteException;

  void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener onCameraMoveCanceledListener)
      throws RemoteException;

  /**
   * OnCameraIdleStub subclasses fit here, and OnCameraMoveCanceledStub ones fit
   * setOnCameraMoveCanceledListener; each answers only code 1.
   */
  void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener)
      throws RemoteException;

  void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener)
      throws RemoteException;

  /**
   * OnMarkerDragStub routes codes 1, 2 and 3 to onMarkerDragStart, onMarkerDrag and
   * onMarkerDragEnd.
   */
  void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener)
      throws RemoteException;

  void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener onInfoWindowLongClickListener)
      throws RemoteException;

  void setOnInfoWindowCloseListener(OnInfoWindowCloseListener onInfoWindowCloseListener)
      throws RemoteException;

  /**
   * Padding goes in left, top, right, bottom order, and swapped arguments pad the wrong sides.
   */
  void setPadding(int left, int top, int right, int bottom)
      throws RemoteException;

  void setOnMapLoadedCallback(OnMapLoadedCallback onMapLoadedCallback)
      throws RemoteException;

  /**
   * LocationSourceStub fits here; it answers code 1 with activate and code 2 with deactivate.
   */
  void setLocationSource(LocationSourceDelegate locationSource)
      throws RemoteException;

  void setMinZoomPreference(float f)
      throws RemoteException;

  void setMaxZoomPreference(float f)
      throws RemoteException;

  void setLatLngBoundsForCameraTarget(LatLngBounds bounds)
      throws RemoteException;

  void setOnPoiClickListener(OnPoiClickListener onPoiClickListener)
      throws RemoteException;

  void setOnIndoorStateChangeListener(OnIndoorStateChangeListener onIndoorStateChangeListener)
      throws RemoteException;
}
