package app.journey3;

import android.content.Intent;

import com.daldevo.sensor.services.QuaravikLocationService;

/**
 * Implementers also receive car-speed callbacks through CarSpeedListener.
 */
public interface ServiceController extends CarSpeedListener, androidx.lifecycle.LifecycleEventObserver {
    void handleIntent(Intent intent);
    void attachService(QuaravikLocationService service);
    void stopService();
    void startService();
    void pauseTracking();
    void resumeTracking();
    void reset();
    void release();
}
