/*
 * Callback interface that reports a marker's info window closing.
 */
package maps.internal;

import android.os.IInterface;

import ipc.MarkerDelegate;

public interface InfoWindowCloseListener extends IInterface {
    void onInfoWindowClose(MarkerDelegate marker);
}
