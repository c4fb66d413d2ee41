/*
 * Remote callback with one method that receives an android.location.Location and returns nothing.
 */
package maps.internal;

import android.location.Location;
import android.os.IInterface;

public interface OnMyLocationClickListener extends IInterface {
  void onMyLocationClick(Location location);
}
