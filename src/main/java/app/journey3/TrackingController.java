/*
 * Contract for recording location data for a bound QuaravikLocationService. Callers configure it,
 * then start, resume, pause or stop recording through a LocationRecorderDelegate, report status
 * with an active flag, react to power-save mode, and read the log back as a FileInputStream.
 */
package app.journey3;

import com.daldevo.sensor.services.QuaravikLocationService;
import com.daldevo.sensor.services.LocationServiceConfig;

import app.journey4.LocationRecorderDelegate;
import app.journey4.LocationUpdate;

import java.io.FileInputStream;

public interface TrackingController {

    void flushAndStopRecording();

    void resetWriters();

    void configure(LocationServiceConfig config);

    void notifyStatus(boolean active, LocationUpdate status);

    FileInputStream openLogFile();

    void bindService(QuaravikLocationService service);

    void onPowerSaveModeChanged(boolean isPowerSaveMode);

    void startRecording(LocationRecorderDelegate delegate);

    void resumeRecording(LocationRecorderDelegate delegate);

    void stopRecording();

    void pause();

    void clearData();

    void finish();
}
