/*
 * Callback interface that reports a click on a marker's info window.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;

public interface InfoWindowClickListener extends IInterface {
    void onInfoWindowClick(MarkerDelegate marker);
}
