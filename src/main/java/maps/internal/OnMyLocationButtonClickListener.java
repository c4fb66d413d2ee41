/*
 * Remote callback with one method that takes no argument and returns a boolean.
 */
package maps.internal;

import android.os.IInterface;

public interface OnMyLocationButtonClickListener extends IInterface {
  boolean onMyLocationButtonClick();
}
