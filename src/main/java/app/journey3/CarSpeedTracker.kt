/*
 * Decides whether the user is moving at car speed by collecting waypoints from a SpeedMonitor.
 * trackLocationSpeed sets the sample cap and the listener, clears earlier samples and registers
 * this object with the monitor. Each later onStatusChanged call appends a waypoint and counts the
 * fast ones. The listener is told once and its reference is then cleared. If the cap is passed
 * before enough fast samples arrive, the monitor is stopped instead.
 */
package app.journey3

import app.device.UserPermissionsChecker
import app.journey4.LocationUpdate
import logging.AppLogger
import com.daldevo.abstractionsutils.models.Waypoint
import com.daldevo.sensor.services.SpeedTracker

class CarSpeedTracker(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val locationListener: SpeedMonitor,
    private val minCarSpeedCount: Int = 8) : SpeedTracker {

    private var delegate: CarSpeedListener? = null
    private var speedSamples = mutableListOf<Waypoint>()
    private var maxSamples = 300

    private fun logProgress(locationUpdate: LocationUpdate) {
        val numberOfGPSUpdates = this.speedSamples.size
        // This logs on the 1st, 10th, 20th, 30th and later multiples of ten samples.
        if (numberOfGPSUpdates % 10 == 0 || numberOfGPSUpdates == 1) {
            AppLogger.info("" + numberOfGPSUpdates + " location updates received whilst tracking speed. Latest location update: " + locationUpdate.description)
        }
    }

    override fun stopSpeedTracking() {
        locationListener.stop()

    }

    override fun onStatusChanged(locationUpdate: LocationUpdate) {
        speedSamples.add( locationUpdate.waypoint )
        // The fast samples need not be consecutive. With minCarSpeedCount 8, the eighth waypoint
        // anywhere in the list whose speed exceeds 2 is enough.
        if (isCarSpeed) {
            AppLogger.info("looks like user moving at car speed: $isCarSpeed")

            delegate?.onUserMovedAtCarSpeed(this)

            // Clearing the delegate means that later updates, which still satisfy isCarSpeed,
            // reach no listener through the safe call.
            onFinished()
        } else if (speedSamples.size > maxSamples) {
            AppLogger.info("Have listened to location for $maxSamples and does not looklikeCarspeed")
            stopSpeedTracking()
        } else {
            logProgress(locationUpdate)
        }
    }


    override fun onLocationLost(locationListener: SpeedMonitor){
        stopSpeedTracking()
        delegate = null
    }
    override fun isSpeedTracking(): Boolean {
        return userPermissionsChecker.hasBasePermissions()
    }

    override fun trackLocationSpeed(maxSamples: Int, delegate: CarSpeedListener) {
        this.maxSamples = maxSamples
        this.delegate = delegate
        // A fresh list is used so that samples from an earlier tracking run do not count toward
        // isCarSpeed.
        speedSamples = mutableListOf()
        registerListener()
    }

    override fun onFinished() {
        delegate = null
    }

    override fun hasSpeedFix(): Boolean {
        return locationListener.isRunning
    }

    val isCarSpeed: Boolean
        get() {
            val aboveWalking = speedSamples.count { it.speed > 2 }
            return aboveWalking >= minCarSpeedCount
        }

    fun registerListener(){
        locationListener.setListener( this )
    }

}
