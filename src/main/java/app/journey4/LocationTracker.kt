package app.journey4

import app.journey3.SpeedMonitor
import app.sensorlog.WaypointFileBuilder

/** Tracks the location during a journey (implemented by JourneyLocationTracker). */
interface LocationTracker {
    fun startTracking(recorderDelegate: LocationRecorderDelegate, locationFileBuilder: WaypointFileBuilder)
    fun onStop()
    fun stopTrackingLocation()
    fun isTracking(): Boolean
    fun notifyLocationReceived(locationUpdate: LocationUpdate?)
    fun onLocationUpdate(locationUpdate: LocationUpdate)
    fun restartTracking(locationListener: SpeedMonitor)
}
