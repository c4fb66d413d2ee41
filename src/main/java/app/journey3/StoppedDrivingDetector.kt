package app.journey3

import app.journey4.LocationUpdate
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.Waypoint
import logging.AppLogger

/**
 * Watches the speeds of location updates to tell when the user has stopped or started driving.
 */
class StoppedDrivingDetector(
    private val beaconUtil: BeaconTracker,
    private val journeyStatus: JourneyStatus,
    private val windowSize: Int,
    private val SPEED_INTERVAL: Int = 400,
    minWaypoints: Int = 150
) : StateSource {

    private var delegate: ChangeListener? = null
    // Never larger than the window size.
    private val minWaypoints: Int = minOf(minWaypoints, windowSize)
    private var waypoints: MutableList<Waypoint> = mutableListOf()

    override fun start() {
    }

    override fun addChangeListener(listener: ChangeListener) {
        delegate = listener
    }

    /**
     * After clearing, isStopped stays false until the window refills.
     */
    override fun stop() {
        AppLogger.info("resetting waypoints in StoppedDriving detector because journeyDidStart")
        waypoints = mutableListOf()
    }

    override fun notifyState(locationUpdate: LocationUpdate) {
        // Trims one entry before adding, so the list holds at most windowSize + 1 waypoints.
        if (waypoints.size > windowSize) {
            waypoints.removeAt(0)
        }
        waypoints.add(locationUpdate.getWaypoint())

        if (delegate == null) {
            AppLogger.info("WARNING: StoppedDrivingDetector delegate is null")
        }

        // Checked before isMoving, so a stopped result wins when both hold. When neither holds,
        // the listener is left as it is.
        if (isStopped()) {
            if (journeyStatus.isJourneyInProgress) {
                AppLogger.info("StoppedDrivingDetector: looks like user stopped driving when journey was in progress")
            }
            delegate?.onStoppedDriving(this)
        } else if (isMoving()) {
            delegate?.onDrivingResumed(this)
        } else {
            if (journeyStatus.isJourneyPaused) {
                AppLogger.debug("monitoring location speed in paused state. Have waypoints: ${waypoints.size}. Last location update: ${locationUpdate.getDescription()}")
            }
        }
    }

    override fun clear() {
    }

    fun getDelegate(): ChangeListener? {
        return delegate
    }

    fun isStopped(): Boolean {
        // The speed threshold is lower while the beacon is active or the speed flag is set.
        val beaconActiveT1 = !beaconUtil.isActive && !beaconUtil.hasFlag(SPEED_INTERVAL)
        // E.g. with the beacon inactive and the flag unset the threshold is 12.0, otherwise 1.1.
        val heading = if (beaconActiveT1) 12.0f else 1.1f

        // Only decide once the window is full.
        if (!isWindowFull()) {
            return false
        }
        // Stopped when no more than 2 waypoints are above the threshold.
        val looksStillAndStopped = waypoints.count{it.speed > heading} <= 2
        return looksStillAndStopped
    }

    fun isMoving(): Boolean {
        val isResponsive = (beaconUtil.isActive || beaconUtil.hasFlag(SPEED_INTERVAL))
        // Moving once more than 2% (at least 2) of the recent waypoints are above the threshold.
        val max = maxOf(2f, (minWaypoints * 0.02f) )
        val minimum = minWaypoints

        // The threshold drops from 20 to 10 when responsive, and to 5 once minWaypoints samples
        // exist.
        val mph = if (isResponsive && hasMinimumWaypoints() ) {
            5.0f
        } else if (isResponsive) {
            10.0f
        } else {
            20.0f
        }

        val end     = waypoints.size
        // Looks only at the latest minWaypoints samples, or at all of them when fewer exist.
        val start   = maxOf(0, end - minimum)
        val fastSamples = waypoints.subList(start, end).count{it.speed > mph}
        val idlePeriod = fastSamples > max
        return idlePeriod
    }

    private fun hasMinimumWaypoints(): Boolean {
        return (waypoints.size >= minWaypoints)
    }

    private fun isWindowFull(): Boolean {
        return (waypoints.size >= windowSize)
    }
}
