/*
 * Callback interface that reports a click on a polygon, passed as its delegate.
 */
package maps.internal;

import android.os.IInterface;

import ipc.PolygonDelegate;

public interface PolygonClickListener extends IInterface {
    void onPolygonClick(PolygonDelegate polygon);
}
