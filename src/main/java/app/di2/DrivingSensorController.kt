/*
 * Starts and stops the foreground location-recording service behind a chain of checks.
 * startDrivingAndBeaconMonitoring tests a disable preference, then login and device id, then
 * availability and the recording policy, and only then calls startDrivingMonitoring. That method
 * refreshes the shared recordingConfig from the auth data and hands it to the service controller
 * with a start action. stopRecording sends the same config with a stop action, so both directions
 * depend on one mutable config object.
 */
package app.di2

import app.device.Availability
import app.device.Preferences
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.SensorController
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.locationServiceConfig
import logging.AppLogger
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent

class DrivingSensorController(
    private val authDataSource: AuthDataSource,
    private val brandSensorPreferences: Availability,
    private val locationServiceStarter: ForegroundServiceController,
    private val recordingConfig: LocationServiceConfig,
    private val preferenceUtil: Preferences
)  : SensorController, KoinComponent {

    /**
     * The checks run in a fixed order, and the disable preference wins even for a logged-in user.
     * Each failed check only logs and returns; nothing is thrown and the service is not touched.
     */
    override fun startDrivingAndBeaconMonitoring(inBackground: Boolean, wakeTrigger: JourneyObject.WakeTrigger?) {
        AppLogger.debug("in startDrivingAndBeaconMonitoring. bg: $inBackground")

        if (preferenceUtil.getBooleanPreference("com.quaravik.sensor.intentionally_disabled_monitoring")) {
            AppLogger.debug("Error: cannot startDrivingAndBeaconMonitoring. INTENTIONALLY_DISABLED")
        } else  if (authDataSource.isLoggedIn && authDataSource.hasValidDeviceId) {
            // Both conditions must hold; an available sensor without an active recording policy
            // still leaves the service unstarted.
            if (brandSensorPreferences.isAvailable() && authDataSource.ownsActiveJourneyRecordingPolicy) {
                startDrivingMonitoring(wakeTrigger)
            } else {
                AppLogger.debug("Error: cannot startDrivingMonitoringAndThenBeacon. ${authDataSource}.ownsActiveJourneyRecordingPolicy. ${brandSensorPreferences}.useSensor")
            }
        } else {
            AppLogger.warn("Attempted to launch driving monitoring and beacon services while not logged in, or not valid device id: ${authDataSource}.hasValidDeviceId ")
        }
    }

    /**
     * Performs none of the checks made by startDrivingAndBeaconMonitoring, so a direct caller
     * starts the service regardless of login or policy state.
     */
    fun startDrivingMonitoring(wakeTrigger: JourneyObject.WakeTrigger?) {
        AppLogger.debug("startDrivingMonitoringAndThenBeacon wakeTrigger: $wakeTrigger")
        // A null trigger keeps whatever wakeTrigger an earlier call left on the shared config.
        if (wakeTrigger != null) {
            recordingConfig.wakeTrigger = wakeTrigger
        }
        // The shared config may have been made before this user logged in and the device was registered.
        with(locationServiceConfig(authDataSource)) {
            // Fields are copied one by one onto the existing config rather than replacing it, so
            // settings not listed here, such as wakeTrigger, survive.
            recordingConfig.recordBeaconState = recordBeaconState
            recordingConfig.policyNumber = policyNumber
            recordingConfig.deviceId = deviceId
            recordingConfig.authorisation = authorisation
            recordingConfig.partnerName = partnerName
        }
        locationServiceStarter.startLocationServiceIfRequired(
            true,
            recordingConfig,
            "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING"
        )
    }

    /**
     * Sends the stop action with the same shared config that the start path filled in.
     */
    private fun stopRecordingTracking() {
        AppLogger.debug("asking Location service to stop")
        locationServiceStarter.tellLocationService(
            recordingConfig,
            "com.daldevo.sensor.services.QuaravikLocationService.ACTION_STOP_SERVICE",
            true
        )
    }

    override fun stopRecording() {
        AppLogger.debug("SensorController: stopRecording")
        // When the sensor is not available, no stop request is sent at all.
        if (brandSensorPreferences.isAvailable()) {
            AppLogger.debug("stop location service")
            stopRecordingTracking()
        }
    }

    companion object {
        /**
         * 12 minutes converted to seconds, which is 720.
         */
        private val DEFAULT_TIMEOUT_SECONDS = TimeUnit.MINUTES.toSeconds(12)


        val timeoutSeconds: Long
            get() = DEFAULT_TIMEOUT_SECONDS
    }
}
