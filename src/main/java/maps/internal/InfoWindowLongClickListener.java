/*
 * Callback interface that reports a long press on a marker's info window.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;

public interface InfoWindowLongClickListener extends IInterface {
    void onInfoWindowLongClick(MarkerDelegate marker);
}
