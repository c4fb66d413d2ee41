/*
 * Runs the idle phase between journeys. It resumes an active journey, holds a paused one or waits
 * for the phone to move, and then reacts to the callbacks that follow. While waiting it switches
 * between two activity-transition registrations. The start-moving transition goes to
 * phoneMovingReceiver, and onPhoneStartsMoving starts beacon monitoring and swaps to the
 * stop-moving transition. onPhoneStopsMoving swaps back again. Car speed starts recording only
 * when the geofence handler reports dwelling. stopWaiting removes both registrations, and it is
 * called when a journey resumes, when a service attaches and before the service stops.
 */
package com.daldevo.sensor.services

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.device.Availability
import app.device.UserPermissionsChecker
import app.journey3.ServiceController
import app.journey4.ActivityTransitionHub
import app.journey4.AutoStopScheduler
import app.journey4.JourneyVariables
import app.journey4.TransitionFilterProvider
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatus
import logging.AppLogger
import androidx.work.ExistingWorkPolicy

class WaitingForJourneyImpl(
        private val journeyRecorder: LocationServiceController,
        private val startedDrivingMonitor: GeofenceHandler,
        private val journeyStatus: JourneyStatus,
        private val locationSpeedDetector: SpeedTracker,
        private val journeyAutoStopScheduler: AutoStopScheduler,
        private val journeyVariables: JourneyVariables,
        private val beaconApp: BeaconMonitor,
        private val userPermissionsChecker: UserPermissionsChecker,
        private val beaconUtil: BeaconTracker,
        private val brandSensorPreferences: Availability,
        private val trackActivityTransitionHub: ActivityTransitionHub,
        private val trackActivityTransitionFactory: TransitionFilterProvider,
        private val phoneMovingReceiver: PhoneMovingReceiver,
        private val phoneStopsMovingReceiver: PhoneStopsMovingReceiver,
        private val lifecycle: Lifecycle,
        private val handler: Handler = Handler(Looper.getMainLooper())) : ServiceController, LifecycleEventObserver {

    /**
     * Set by onStateChanged: false after ON_START or ON_RESUME, and true after ON_CREATE,
     * ON_PAUSE, ON_STOP or ON_DESTROY.
     */
    private var inBackground = false

    init {
        // The observer is added through a post to the handler, which is the main looper by
        // default, because Lifecycle.addObserver must be called on the main thread. The observer
        // is therefore added only after the constructor returns.
        handler.post { registerLifecycleObserver(this) }
    }

    private fun registerLifecycleObserver(waitingForJourney: WaitingForJourneyImpl) {
        lifecycle.addObserver(waitingForJourney)
    }

    /**
     * The driving-start receiver is registered first, so while waiting only an activity
     * transition can wake the flow.
     */
    private fun waitForPhoneToMove() {
        journeyRecorder.startListeningForDrivingStart()
        startListeningForPhoneToStartMoving()
    }

    /**
     * A journey resumes only when the status is active and a non-empty journey name is stored. In
     * that case beacon monitoring starts, both movement registrations are removed and the recorder
     * resumes under that name. Otherwise waiting begins.
     */
    private fun resumeJourneyIfActive() {
        val journeyId = journeyVariables.getJourneyName()
        if (journeyStatus.isJourneyActive && journeyId != "") {
            AppLogger.info("Resuming journey $journeyId as it was already active")
            startBeaconMonitoring()
            stopWaiting()
            journeyRecorder.resumeJourney(journeyId)
        } else {
            waitForPhoneToMove()
        }
    }

    private fun startBeaconMonitoring() {
        val beaconConfig = beaconUtil.state

        // All three must hold: Bluetooth permission, the Availability preference switched on and a
        // state whose isValidRange is true. Otherwise the permission flow is refreshed and only
        // the reasons are logged.
        if (userPermissionsChecker.hasBluetoothPermissions() && brandSensorPreferences.isEnabled() && beaconConfig.isValidRange) {
            AppLogger.info("WaitingForJourney - startBeaconMonitoring background: false beaconId: ${beaconConfig.beaconId}")
            beaconApp.startMonitoring(beaconConfig, false, false)
        } else {
            userPermissionsChecker.refreshPermissionFlow()
            AppLogger.info("WaitingForJourney: Cannot start monitoring for beacon. permissions: ${userPermissionsChecker.hasBluetoothPermissions()} useBeacon: ${brandSensorPreferences.isEnabled()} beaconValid: ${beaconConfig.isValidRange}")
        }
    }

    private fun startListeningForPhoneToStartMoving() {
        AppLogger.info("startListeningForPhoneToStartMoving")
        trackActivityTransitionHub.startTracking(trackActivityTransitionFactory.startMovingPhoneTransition(), phoneMovingReceiver)
        // Monitoring stops only when no journey is in progress and a region is monitored. The receiver
        // above is registered either way.
        if (!journeyStatus.isJourneyInProgress && beaconApp.isMonitoringRegions()) {
            AppLogger.debug("startListeningForPhoneToStartMoving: ask beaconApp to stop monitoring for beacon")
            beaconApp.stopMonitoring()
        }
    }

    private fun startListeningForPhoneStopsMoving() {
        trackActivityTransitionHub.startTracking(trackActivityTransitionFactory.endMovingPhoneTransition(), phoneStopsMovingReceiver)
    }

    private fun stopListeningForPhoneMoving() {
        trackActivityTransitionHub.stopTracking(trackActivityTransitionFactory.startMovingPhoneTransition(), phoneMovingReceiver)
    }

    private fun stopListeningForPhoneStopsMoving() {
        trackActivityTransitionHub.stopTracking(trackActivityTransitionFactory.endMovingPhoneTransition(), phoneStopsMovingReceiver)
    }

    /**
     * A paused journey keeps beacon monitoring and schedules an auto-stop with KEEP, which in
     * WorkManager leaves existing unique work in place instead of replacing it. Otherwise
     * resumeJourneyIfActive chooses between resuming and waiting.
     */
    override fun waitForJourney() {
        if (journeyStatus.isJourneyPaused) {
            stopWaiting()
            startBeaconMonitoring()
            journeyAutoStopScheduler.scheduleAutoStop(ExistingWorkPolicy.KEEP)
        } else {
            resumeJourneyIfActive()
        }
    }

    override fun startTrackingSpeed() {
        AppLogger.verbose("Starting tracking speed to spot journey start")
        // Speed tracking starts only with an active geofence. waitForJourney runs in both cases.
        if (startedDrivingMonitor.isGeofenceActive) {
            // the first parameter keeps its default value
            locationSpeedDetector.trackLocationSpeed(onChange = this)
        }
        waitForJourney()
    }

    /**
     * After the stop-moving transition the cycle goes back to watching for movement, and that step
     * may also stop beacon monitoring.
     */
    override fun onPhoneStopsMoving() {
        stopListeningForPhoneStopsMoving()
        startListeningForPhoneToStartMoving()
    }

    override fun stopWaiting() {
        stopListeningForPhoneStopsMoving()
        stopListeningForPhoneMoving()
    }

    /**
     * clearGeofence runs first whatever the journey state is. Recording then starts only if no
     * journey is in progress and the handler reports dwelling. If no journey is in progress and
     * the handler is not dwelling, speed tracking stops. A journey already in progress changes
     * nothing more.
     */
    override fun onUserMovedAtCarSpeed(locationSpeedDetector: SpeedTracker, occurredAt: String) {
        AppLogger.info("userMovedAtCarSpeed - will look for beacon presence")
        startedDrivingMonitor.clearGeofence(occurredAt)
        if (!journeyStatus.isJourneyInProgress && startedDrivingMonitor.isDwelling) {
            journeyRecorder.startRecordingNow()
        } else if (!journeyStatus.isJourneyInProgress) {
            AppLogger.info("Will not start journey despite car speed as beacon not present recently")
            locationSpeedDetector.stopSpeedTracking()
        }
    }

    /**
     * Once the location service attaches, beacon detection stops whatever the preference says, and
     * the movement registrations are removed.
     */
    override fun attachService(locationService: QuaravikLocationService) {
        beaconApp.stopDetection()
        stopWaiting()
    }


    protected fun finalize() {
        lifecycle.removeObserver(this)
    }

    /**
     * Only beacon monitoring starts here; the recorder is not started.
     */
    override fun onDrivingStarts() {
        AppLogger.info("drivingStarts")
        startBeaconMonitoring()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                inBackground = true
            }

            Lifecycle.Event.ON_START -> {
                inBackground = false
            }

            Lifecycle.Event.ON_RESUME -> {
                inBackground = false
            }

            Lifecycle.Event.ON_PAUSE -> {
                inBackground = true
            }

            Lifecycle.Event.ON_STOP -> {
                inBackground = true
            }

            Lifecycle.Event.ON_DESTROY -> {
                inBackground = true
            }
            else -> {}
        }
    }

    override fun willStopService(intent: Intent) {
        AppLogger.info("WaitingForJourney: willStopService")
        // Detection stops here only when the preference is on, unlike attachService, which
        // stops it unconditionally.
        if (brandSensorPreferences.isEnabled()) {
            beaconApp.stopDetection()
        }
        stopWaiting()
    }

    /**
     * The start-moving registration is removed before the stop-moving one is added, so the two
     * movement transitions swap places.
     */
    override fun onPhoneStartsMoving() {
        AppLogger.info("phoneStartsMoving")
        startBeaconMonitoring()
        stopListeningForPhoneMoving()
        startListeningForPhoneStopsMoving()
    }
}
