/*
 * Callback interface whose single method reports a camera move and takes no arguments.
 */
package maps.internal;

import android.os.IInterface;

public interface CameraMoveListener extends IInterface {
    void onCameraMove();
}
