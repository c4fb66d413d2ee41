/*
 * Contract for a controller that is handed a QuaravikLocationService and reacts to phone movement,
 * driving, car speed and androidx lifecycle events.
 */
package app.journey3;

import android.content.Intent;

import com.daldevo.sensor.services.QuaravikLocationService;

public interface ServiceController extends CarSpeedListener, androidx.lifecycle.LifecycleEventObserver {
    void willStopService(Intent intent);
    void attachService(QuaravikLocationService service);
    void waitForJourney();
    void startTrackingSpeed();
    void onPhoneStopsMoving();
    void stopWaiting();
    void onPhoneStartsMoving();
    void onDrivingStarts();
}
