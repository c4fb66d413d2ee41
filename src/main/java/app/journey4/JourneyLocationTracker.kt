/*
 * Receives location updates from a SpeedMonitor and, for each accepted update, writes it as a row
 * through a WaypointFileBuilder, adds its distance to the stored journey total and passes it on to
 * the recorder delegate. startTracking must run first. It stores the delegate and, only when base
 * permissions hold, stores the file builder and registers this tracker as the monitor's listener.
 * If an update arrives while no journey is in progress, the update is dropped and the monitor is
 * stopped. When the monitor reports that location was lost, one background coroutine retries the
 * restart with a delay that doubles each time up to a cap.
 */
package app.journey4

import analytics.Analytics
import app.device.UserPermissionsChecker
import app.journey3.SpeedMonitor
import logging.AppLogger
import app.sensorlog.WaypointFileBuilder
import com.daldevo.abstractionsutils.models.JourneyStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class JourneyLocationTracker(
    private val journeyStatus: JourneyStatus,
    private val journeyVariables: JourneyVariables,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val locationListener: SpeedMonitor
) : LocationTracker {
    /**
     * The retry delay starts at 5 s and doubles after each failed restart, up to the 60 s cap: 5,
     * 10, 20, 40, 60, 60 and so on.
     */
    private val baseRetryDelayMs = 5000L
    private val maxRetryDelayMs = 60000L
    /**
     * This value carries over between retries and is set back to the base value only after a
     * restart succeeds.
     */
    private var currentRetryDelayMs = 5000L
    /**
     * This is assigned only in startTracking, and only when permissions pass; writeLocationToFile
     * depends on it being set.
     */
    private lateinit var locationFileBuilder: WaypointFileBuilder

    /**
     * This is non-null while a retry loop is running. It is cleared in the loop's finally block so
     * that a later loss can launch a new loop.
     */
    private var retryJob: Job? = null
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later retry
     * loops can still be launched.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * startTracking assigns this even when permissions are missing. Callers use ?. so that updates
     * arriving before then do not fail.
     */
    private var recorderDelegate: LocationRecorderDelegate? = null

    override fun startTracking(
        recorderDelegate: LocationRecorderDelegate,
        locationFileBuilder: WaypointFileBuilder
    ) {
        this.recorderDelegate = recorderDelegate
        // Without base permissions the monitor never gets this listener, so no updates reach this
        // tracker.
        if(userPermissionsChecker.hasBasePermissions()) {
            AppLogger.info("startTrackingLocation with $locationFileBuilder")
            this.locationFileBuilder = locationFileBuilder
            locationListener.setListener(this)
        } else {
            AppLogger.warn("GPS not enabled, or app lacks necessary location permissions.")
        }
    }

    override fun onFinished() {
        // Do nothing
    }

    override fun stopTrackingLocation() {
        AppLogger.info("stopTrackingLocation")
        // isTracking reports the monitor's running state, so after this call it reflects whatever
        // the monitor does on stop.
        locationListener.stop()
    }

    override fun isTracking():Boolean {
       return locationListener.isRunning()
    }

    /**
     * onStatusChanged calls this only after incrementing the valid count, so the count it reads
     * already includes this update.
     */
    override fun notifyLocationReceived(locationUpdate: LocationUpdate?) {
        if(locationUpdate == null){
            AppLogger.warn("Received null location")
            return
        }
        val logUntilThisCount = 100
        val totalLocationCount = journeyVariables.getValidLocationCount()
        // Speed is truncated to Int, so 0.7 m/s becomes 0 and skips the debug log.
        val locationSpeed:Int = locationUpdate.getWaypoint().speed.toInt()

        //Filter to reduce tracking to useful data
        if (totalLocationCount % logUntilThisCount == 0 || totalLocationCount == 1 ) {
            val params =  buildLocationMap(locationUpdate)
            params["numberOfLocations"] = "$totalLocationCount"
            //TODO Fix this for sdk specific adapter
            Analytics.track("gotLocation",params)
        } else if (locationSpeed > 0){
            // Debug logging
            var distance = journeyVariables.getActiveJourneyDistance()
            AppLogger.debug("Speed: ${locationUpdate.getWaypoint().speed}m/s, Trip Distance: ${distance}m")
        }
    }

    override fun onStatusChanged(locationUpdate: LocationUpdate) {
        // Updates that arrive with no journey in progress are not recorded, and tracking is
        // stopped.
        if (!journeyStatus.isJourneyInProgress) {
            AppLogger.info("WARNING!! GPS received when no journey in progress. LocationUpdate: $locationUpdate")
            stopTrackingLocation()
        } else if (isValidLocation(locationUpdate)) {
            // Order matters: the row is written, the distance is added and the count is
            // incremented before notifyLocationReceived reads the count and distance.
            writeLocationToFile(locationUpdate)
            journeyVariables.addDistance(locationUpdate.getDistance())
            journeyVariables.incrementValidLocationCount()
            notifyLocationReceived(locationUpdate)
            recorderDelegate?.onActivityListenerSet(locationUpdate)
        } else {
            // Rejected updates are only counted, and the delegate receives null instead of the
            // update.
            journeyVariables.incrementInvalidLocationCount()
            recorderDelegate?.onActivityListenerSet(null)
        }
    }

    override fun onLocationLost(locationListener: SpeedMonitor) {
        // Only one retry loop runs at a time; a loss reported while a loop is active is ignored.
        if (retryJob?.isActive == true) {
            AppLogger.info("Retry already in progress, skipping...")
            return
        }
        retryJob = scope.launch {
            try {
                while (true) {
                    AppLogger.info("Retrying with delay: $currentRetryDelayMs ms")

                    delay(currentRetryDelayMs)

                    // A true result means the monitor restarted, which ends the loop; false moves
                    // on to a longer delay.
                    if (locationListener.restartIfLocationLost()) {
                        break
                    }

                    // Increase delay with cap
                    currentRetryDelayMs = minOf(currentRetryDelayMs * 2, maxRetryDelayMs)
                }

                // Reset on success
                AppLogger.info("Location tracking restarted successfully.")
                currentRetryDelayMs = baseRetryDelayMs
            }finally {
                // The finally block runs on success, cancellation or exception, so the guard in
                // onLocationLost never stays blocked.
                retryJob = null
            }
        }
    }

    /**
     * Builds the analytics parameters. Coordinates, accuracy and speed are stored as strings,
     * while time is the waypoint's date string and sumDistance is the Float read from preferences.
     */
    private fun buildLocationMap(locationUpdate: LocationUpdate): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["locationData"] =  locationUpdate.getDescription()
        val waypoint = locationUpdate.getWaypoint()
        params["time"] = waypoint.date
        params["lat"] = waypoint.latitude.toString()
        params["long"] = waypoint.longitude.toString()
        params["accuracy"] = waypoint.accuracy.toString()
        params["speed"] = waypoint.speed.toString()
        params["journeyName"] = journeyVariables.getJourneyName()
        params["sumDistance"] = journeyVariables.getActiveJourneyDistance()
        return params
    }

    private fun isValidLocation(locationUpdate: LocationUpdate): Boolean {
        return true //TODO write in some rules
    }

    /**
     * Converts the update into a WaypointColumns row and appends it to the builder set in
     * startTracking.
     */
    private fun writeLocationToFile(locationUpdate: LocationUpdate) {
        val record = locationUpdate.toLocationRecord()
        locationFileBuilder.addRow(record)
    }
}
