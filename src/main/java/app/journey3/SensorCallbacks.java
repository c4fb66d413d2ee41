/*
 * Android SensorEventListener with added start and stop hooks.
 */
package app.journey3;

import android.hardware.SensorEventListener;

public interface SensorCallbacks extends SensorEventListener {
    void onStart();

    void onStop();
}
