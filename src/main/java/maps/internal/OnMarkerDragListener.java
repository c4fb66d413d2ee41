/*
 * Remote callback with start, move and end methods, each given an a8.b_2 marker.
 */
package maps.internal;

import android.os.IInterface;

public interface OnMarkerDragListener extends IInterface {
  void onMarkerDragStart(a8.b_2 marker);

  void onMarkerDrag(a8.b_2 marker);

  void onMarkerDragEnd(a8.b_2 marker);
}
