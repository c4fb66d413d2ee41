/*
 * Turns each start command for the location service into recording work: stopping the service,
 * ending a journey, starting recording, tracking speed or waiting for a journey. onStartCommand
 * first attaches the service to the recorder and checks base permissions. It then resolves a
 * config from the intent or the recorder's current one. The stop and end actions return
 * START_NOT_STICKY before any foreground, uploader or power setup runs. Every other path promotes
 * to foreground when background tracking is ready, starts the uploader, binds the power service
 * and picks a recording mode.
 */
package app.journey3

import analytics.Analytics
import android.app.Service
import android.content.Intent
import app.device.UserPermissionsChecker
import app.journey4.JourneyUploader2
import com.daldevo.sensor.services.QuaravikLocationService
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.LocationServiceController
import com.daldevo.sensor.services.RecordingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger

class JourneyLocationService(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val journeyRecorder: LocationServiceController,
    private val waitingForJourney: ServiceController,
    private val powerBatteryService: ServiceEvents,
    private val journeyUploader: JourneyUploader2,
) : ServiceLifecycle {

    /**
     * Prefers the config parcelled into the intent and pushes it into the recorder, so later
     * recorder calls see it. When the intent is null or has no such extra, it falls back to the
     * recorder's existing config and logs an analytics event with the startId.
     */
    private fun resolveConfig(intent: Intent?, startId: Int): LocationServiceConfig {
        // Set the ClassLoader so the config can be unparcelled:
        intent?.setExtrasClassLoader(LocationServiceConfig::class.java.getClassLoader())

        val config = intent?.getParcelableExtra<LocationServiceConfig>("com.quaravik.LocationServiceConfig.KEY")

        if (config != null) {
            journeyRecorder.setConfig(config)
            return config
        } else {
            Analytics.logEvent(
                "Location service started without a configuration. Intent: $intent. Using journeyRecorder's existing config: ${journeyRecorder.config}",
                mapOf(
                    "startId" to startId
                )
            )
            return journeyRecorder.config
        }
    }

    /**
     * Runs on an IO coroutine, so the method returns before the service actually stops. The
     * recorder and the waiting controller are told about the stop before the service leaves the
     * foreground and calls stopSelf.
     */
    private fun stopRecording(service: QuaravikLocationService, intent: Intent) {
        CoroutineScope(Dispatchers.IO).launch {
            this@JourneyLocationService.journeyRecorder.willStopService(intent)
            this@JourneyLocationService.waitingForJourney.willStopService(intent)
            AppLogger.info("LSC stopService: locationService.stopForeground")
            // Remove the service from the foreground:
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            AppLogger.info("LSC stopService: locationService.stopSelf")
            service.stopSelf()
        }
    }

    /**
     * Process intent & carry out the required functionality -- starts or stops recording the journey.
     */
    override fun onStartCommand(
        locationService: QuaravikLocationService,
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Attached before the permission check, so the recorder holds the service even when the
        // command exits early.
        journeyRecorder.attachService(locationService)
        // A null intent, or one without an action, gives an empty string. That matches no action
        // branch, so with base permissions it ends in waitForJourney.
        val action = intent?.getAction() ?: ""
        Analytics.logEvent(
            "onStartCommand", mapOf(
                "startId" to startId,
                "flags" to flags,
                "action" to action
            )
        )

        // Ensure that necessary permissions are granted
        if (!userPermissionsChecker.hasBasePermissions()) {
            // Without base permissions, only the auto-stop action carries on; every other action
            // exits without starting anything.
            if (action != "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP") {
                AppLogger.warn("Location permission not granted; exiting service.")
                return Service.START_NOT_STICKY
            }
        }

        // Background readiness only gates the foreground promotion further down; a false value
        // does not end the command.
        val hasAllPermissions = userPermissionsChecker.isReadyForBackgroundTracking()
        AppLogger.info("Starting location service & has all permissions: ${hasAllPermissions} hasLocationService capability: ${userPermissionsChecker.isLocationServiceReady()}")

        // Try to retrieve the config:
        val config = this@JourneyLocationService.resolveConfig(intent, startId)
        // Checked after resolveConfig, so a config carried by a stop intent is still pushed into
        // the recorder. The intent!! assertion holds because a matching action can only come from
        // a non-null intent.
        if (action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_STOP_SERVICE") {
            this@JourneyLocationService.stopRecording(locationService, intent!!)
            return Service.START_NOT_STICKY
        }

        // A manual end finishes the journey and stops waiting, but skips the foreground, uploader
        // and power setup.
        if (action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_MANUAL") {
            this@JourneyLocationService.journeyRecorder.endJourneyManually()
            this@JourneyLocationService.waitingForJourney.stopWaiting()
            // Use START_NOT_STICKY to ensure Android doesn't restart:
            return Service.START_NOT_STICKY
        }

        // Unlike the other end actions, this one can fall through. If the recorder rejects it, or
        // the recording type is not SINGLE, the command goes on to foreground setup. Because this
        // action matches no start branch, it then reaches waitForJourney.
        if (action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP") {
            // Exit if the recorder accepts the auto stop and the config records a single journey.
            val isValidAction =
                this@JourneyLocationService.journeyRecorder.endJourneyOnAutoStop(
                    intent!!,
                    action,
                    flags,
                    startId
                )
            // For example, an accepted auto stop with a non-SINGLE recording type keeps the
            // service alive and waiting for the next journey.
            if (isValidAction && config.recordingType == RecordingType.SINGLE) {
                AppLogger.info("START_NOT_STICKY")
                return Service.START_NOT_STICKY
            }
        }

        // Without background readiness, the service keeps running but is not promoted to the
        // foreground here.
        if (hasAllPermissions) {
            // Promote the service to foreground
            locationService.startForegroundNotification(false)
        }

        // Start the journey uploader:
        this@JourneyLocationService.journeyUploader.start()

        // Attach the power & battery service:
        this@JourneyLocationService.powerBatteryService.onBind(locationService)

        // Only these two actions change the mode; any other action, including the empty one, falls
        // to waiting for a journey.
        if (action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW") {
            // Start recording now, so stop waiting:
            this@JourneyLocationService.waitingForJourney.stopWaiting()
            this@JourneyLocationService.journeyRecorder.startRecordingNow()
        } else if (action == "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_TRACKING_SPEED") {
            this@JourneyLocationService.waitingForJourney.startTrackingSpeed()
        } else {
            AppLogger.verbose("LSC: Starting waiting for journey to start")
            this@JourneyLocationService.waitingForJourney.waitForJourney()
        }

        // If the process is killed, Android restarts the service and redelivers the last intent,
        // so the same action and config are handled again.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * Hands the service to the recorder through bindService, unbinds it from the power service,
     * then attaches it to the waiting controller.
     */
    override fun onDestroy(locationService: QuaravikLocationService) {
        this@JourneyLocationService.journeyRecorder.bindService(locationService)
        this@JourneyLocationService.powerBatteryService.onUnbind(locationService)
        // Stop waiting for a journey to start:
        this@JourneyLocationService.waitingForJourney.attachService(locationService)
    }

    /**
     * Promotes to the foreground only when background tracking is ready; onStartCommand repeats
     * this check before startForegroundNotification.
     */
    override fun onCreate(locationService: QuaravikLocationService) {
        if (userPermissionsChecker.isReadyForBackgroundTracking()) {
            locationService.promoteToForeground()
        }
    }
}
