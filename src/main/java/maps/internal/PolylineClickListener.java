/*
 * Callback interface that reports a click on a polyline, passed as its delegate.
 */
package maps.internal;

import android.os.IInterface;

import ipc.PolylineDelegate;

public interface PolylineClickListener extends IInterface {
    void onPolylineClick(PolylineDelegate polyline);
}
