/*
 * Remote callback with one method, onCameraIdle, that takes no argument and returns nothing.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraIdleListener extends IInterface {
  void onCameraIdle();
}
