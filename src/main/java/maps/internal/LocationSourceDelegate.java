/*
 * Remote location source that takes a LocationChangeListener through activate and has a
 * no-argument deactivate.
 */
package maps.internal;

import android.os.IInterface;

public interface LocationSourceDelegate extends IInterface {
  void activate(LocationChangeListener listener);

  void deactivate();
}
