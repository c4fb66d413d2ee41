/*
 * Callback interface that reports a click on a circle, passed as a CircleDelegate.
 */
package maps.internal;

import android.os.IInterface;

import ipc.CircleDelegate;

public interface CircleClickListener extends IInterface {
    void onCircleClick(CircleDelegate circle);
}
