/*
 * Callback for finishing, status updates, and lost location naming its SpeedMonitor.
 */
package app.journey3;

import app.journey4.LocationUpdate;

public interface MonitorCallback {
    void onFinished();

    void onStatusChanged(LocationUpdate status);

    void onLocationLost(SpeedMonitor monitor);
}
