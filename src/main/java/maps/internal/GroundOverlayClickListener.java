/*
 * Callback interface that reports a click on a ground overlay, passed as its delegate.
 */
package maps.internal;

import android.os.IInterface;

import ipc.GroundOverlayDelegate;

public interface GroundOverlayClickListener extends IInterface {
    void onGroundOverlayClick(GroundOverlayDelegate groundOverlay);
}
