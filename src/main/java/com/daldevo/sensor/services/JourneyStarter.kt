/*
 * Decides, on beacon connections and geofence transitions, whether to start journey recording,
 * speed tracking or the geofence location start. Both callbacks do nothing more while
 * journeyStatus reports a journey in progress. Each geofence event is recorded into the
 * GeofenceHandler before any decision, and onConnected later reads isEntered and isExited from it.
 * Every start path sets wakeTrigger on the shared LocationServiceConfig first, then sends an
 * action string through ForegroundServiceController along with that config.
 */
package com.daldevo.sensor.services

import beacon.ActivityRecognitionControl
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.GeofenceEvent
import com.daldevo.abstractionsutils.models.GeofenceTransitionType
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyStatus
import app.device.StatusProvider
import app.journey3.GeofenceListener
import logging.AppLogger

class JourneyStarter(
        private val startSensor: SensorWakeController,
        private val beaconUtil: BeaconTracker,
        private val activityRecognitionSamplingManager: ActivityRecognitionControl,
        private val recordingConfig: LocationServiceConfig,
        private val journeyStatus: JourneyStatus,
        private val locationServiceStarter: ForegroundServiceController,
        private val startedDrivingMonitor: GeofenceHandler,
        private val device: StatusProvider
) : GeofenceListener {

    /**
     * Either signal is enough: an active beacon or being inside the geofence.
     */
    private fun shouldStartJourney(): Boolean {
        return beaconUtil.isActive || startedDrivingMonitor.isInsideGeofence
    }

    /**
     * The in-progress check stops a running journey from being restarted. wakeTrigger is set
     * before the config is sent with the start-recording action. Sampling starts only after the
     * service has been told.
     */
    private fun startJourneyFromGeofence() {
        if (!journeyStatus.isJourneyInProgress) {
            AppLogger.log("starting journey geofence: ${startedDrivingMonitor.geofenceId} ")
            recordingConfig.wakeTrigger = JourneyObject.WakeTrigger.GEOFENCE
            locationServiceStarter.tellLocationService(recordingConfig, "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW")
            activityRecognitionSamplingManager.startSampling()

        }
    }

    /**
     * This has no journey-status check, so callers must make it. It labels the trigger as BEACON
     * on the shared config.
     */
    private fun startSpeedTracking() {
        AppLogger.log("startListeningToLocationSpeed")
        recordingConfig.wakeTrigger = JourneyObject.WakeTrigger.BEACON
        locationServiceStarter.tellLocationService(recordingConfig, "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_TRACKING_SPEED")
    }

    /**
     * This delegates to SensorWakeController with the GEOFENCE trigger, then stops
     * activity-recognition sampling, the reverse of startJourneyFromGeofence.
     */
    private fun startLocationOnGeofence() {
        AppLogger.log("Geofence: Attempt to start location service if not already running with WakeTrigger.GEOFENCE")

        startSensor.startSensorIfRequired(
                false,
                JourneyObject.WakeTrigger.GEOFENCE,
                true)

        AppLogger.log("Geofence event - setting up activity recognition")
        activityRecognitionSamplingManager.stopSampling()
    }


    override fun onConnected() {
        if(!journeyStatus.isJourneyInProgress)  {
            AppLogger.log("beaconHasJustBeenDetected: ${startedDrivingMonitor.geofenceId}")
            // Example: after an ENTER has been recorded, isEntered is true, so the else branch
            // starts the journey at once.
            val hasNotBeenTriggered = !(startedDrivingMonitor.isEntered || startedDrivingMonitor.isExited)
            if (hasNotBeenTriggered) {   // no geofence transition seen yet, only speed tracking may start
                // All three conditions are required. If device.isReady() is true, or the beacon
                // isn't ready, nothing happens.
                if (startedDrivingMonitor.isGeofenceActive && beaconUtil.isReady && !device.isReady())
                    startSpeedTracking()
            }
            else
                startJourneyFromGeofence()
        }
    }

    override fun onGeofenceEvent(geofenceEvent: GeofenceEvent) {
        // This is recorded before the journey check, so handler state stays current even when
        // nothing starts.
        startedDrivingMonitor.geofenceJustCrossed(geofenceEvent)
        if (journeyStatus.isJourneyInProgress) {
            AppLogger.log("NOT starting journey from geofence event as journey already underway")
        } else {
            // Example paths: on EXIT with the beacon ready, the journey starts. On EXIT with the
            // beacon not ready but the device ready, the geofence location start runs. On EXIT
            // with neither ready, speed tracking starts. An ENTER, or shouldStartJourney being
            // false, falls to the else branch.
            if (geofenceEvent.geofenceTransition == GeofenceTransitionType.GEOFENCE_TRANSITION_EXIT && shouldStartJourney()) {
                when {
                    beaconUtil.isReady -> {
                        startJourneyFromGeofence()
                    }
                    device.isReady() -> {
                        logGeofenceNotNearby(geofenceEvent)
                        startLocationOnGeofence()
                    }
                    else -> startSpeedTracking()
                }
            } else {
                logGeofenceNotNearby(geofenceEvent)
                startLocationOnGeofence()
            }
        }
    }

    /**
     * This only reads beacon timing and device state for the log message and changes nothing.
     */
    fun logGeofenceNotNearby(geofenceEvent: GeofenceEvent) {
        val beaconLastSeen = beaconUtil.lastSeenDate
        AppLogger.log("geofence event: ${geofenceEvent.title} beacon last seen at: $beaconLastSeen, (${beaconUtil.howManySecondsSinceBeaconLastSeen()} seconds ago) and crossed geofence but beacon not nearby. Device is type that can deny gps: ${device.isReady() }")
    }


}
