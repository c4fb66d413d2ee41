/*
 * Callback interface that reports the start of a camera move, with an int reason.
 */
package maps.internal;

import android.os.IInterface;

public interface CameraMoveStartedListener extends IInterface {
    void onCameraMoveStarted(int reason);
}
