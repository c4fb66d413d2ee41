/*
 * Remote callbacks returning a u7.b_2 for a marker's info window or its contents.
 */
package maps.internal;

import android.os.IInterface;

public interface InfoWindowAdapter extends IInterface {
  u7.b_2 getInfoWindow(a8.b_2 marker);

  u7.b_2 getInfoContents(a8.b_2 marker);
}
