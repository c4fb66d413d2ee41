/*
 * Callback interface with one method for an operation finishing and one for its cancellation.
 */
package maps.internal;

import android.os.IInterface;

public interface CancelableCallback extends IInterface {
    void onCancel();

    void onFinish();
}
