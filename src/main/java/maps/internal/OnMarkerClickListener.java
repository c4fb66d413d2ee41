/*
 * Remote callback that receives an a8.b_2 marker and returns a boolean.
 */
package maps.internal;

import android.os.IInterface;

public interface OnMarkerClickListener extends IInterface {
  boolean onMarkerClick(a8.b_2 marker);
}
