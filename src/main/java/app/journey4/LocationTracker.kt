package app.journey4

import app.journey3.MonitorCallback
import app.sensorlog.WaypointFileBuilder

/**
 * Tracks the location during a journey (implemented by JourneyLocationTracker). As the speed
 * monitor's MonitorCallback it receives each fix (onStatusChanged), the end of tracking
 * (onFinished) and the loss of location (onLocationLost).
 */
interface LocationTracker : MonitorCallback {
    fun startTracking(recorderDelegate: LocationRecorderDelegate, locationFileBuilder: WaypointFileBuilder)
    fun stopTrackingLocation()
    fun isTracking(): Boolean
    fun notifyLocationReceived(locationUpdate: LocationUpdate?)
}
