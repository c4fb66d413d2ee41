package app.journey3

import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.GeofenceEvent
import com.daldevo.abstractionsutils.models.GeofenceTransitionType
import com.daldevo.sensor.services.GeofenceHandler

/**
 * Follows the last geofence crossing around the frequent places (enter or exit, which geofence and
 * when) until it is cleared; the car's beacon seen recently counts as dwelling by the car.
 */
class JourneyTracker(private val beaconTracker: BeaconTracker) : GeofenceHandler {
    private var lastTransition: GeofenceTransitionType? = null
    private var crossedAt = ""

    override var geofenceId: String = ""
        private set

    override val isEntered: Boolean get() = lastTransition == GeofenceTransitionType.GEOFENCE_TRANSITION_ENTER

    override val isExited: Boolean get() = lastTransition == GeofenceTransitionType.GEOFENCE_TRANSITION_EXIT

    override val isInsideGeofence: Boolean get() = isEntered

    override val isGeofenceActive: Boolean get() = lastTransition != null

    override val isDwelling: Boolean get() = beaconTracker.isActive

    override fun geofenceJustCrossed(eventType: GeofenceEvent, timestamp: String) {
        lastTransition = eventType.geofenceTransition
        geofenceId = eventType.title
        crossedAt = timestamp
    }

    override fun clearGeofence(geofenceId: String) {
        lastTransition = null
        this.geofenceId = ""
        crossedAt = ""
    }
}
