/*
 * Remote callback with one method, onCameraMoveCanceled, that takes no argument and returns
 * nothing.
 */
package maps.internal;

import android.os.IInterface;

public interface OnCameraMoveCanceledListener extends IInterface {
  void onCameraMoveCanceled();
}
