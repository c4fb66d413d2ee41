/*
 * Wraps one location fix as a LocationUpdate holding a Waypoint, the distance from the previous
 * fix in metres and the provider name. The secondary constructor builds all three from Android
 * Location objects, using formatTimestamp and getDistanceBetween. The fix can be read back as a
 * WaypointColumns row for the waypoint file, as the raw waypoint, or as a description string.
 */
package app.journey4

import android.location.Location
import app.sensorlog.WaypointColumns
import com.daldevo.abstractionsutils.models.Waypoint

class WaypointLocationUpdate(private val waypoint: Waypoint, private val distance: Float, private val provider: String?) : LocationUpdate {

    /**
     * A null previousLocation gives a distance of 0, which addDistance then ignores.
     */
    constructor(location: Location, previousLocation: Location?) : this(
        waypoint = Waypoint(
            date = location.formatTimestamp(),
            latitude = location.latitude,
            longitude = location.longitude,
            speed = location.speed,
            bearing = location.bearing,
            altitude = location.altitude,
            accuracy = location.accuracy,
            vDop = location.verticalAccuracyMeters
        ),
        distance = getDistanceBetween(location, previousLocation),
        provider = location.provider
    )

    /**
     * Every numeric field is turned into a string, in the column order date, latitude, longitude,
     * speed, bearing, altitude, accuracy, vDop.
     */
    override fun toLocationRecord():WaypointColumns {
        return WaypointColumns(waypoint.date,
            waypoint.latitude.toString(),
            waypoint.longitude.toString(),
            waypoint.speed.toString(),
            waypoint.bearing.toString(),
            waypoint.altitude.toString(),
            waypoint.accuracy.toString(),
            waypoint.vDop.toString())
    }

    override fun getDistance(): Float {
        return distance
    }

    override fun getWaypoint(): Waypoint {
        return waypoint
    }

    /**
     * This string becomes the analytics locationData value, where accuracy is labelled HDOP and
     * the distance is appended at the end.
     */
    override fun getDescription(): String {
        return "${this.waypoint.latitude},${this.waypoint.longitude} , Provider $provider has bearing ${this.waypoint.hasBearing},Bearing ${this.waypoint.bearing} ,Has Speed ${this.waypoint.hasSpeed} Speed ${this.waypoint.speed} HDOP ${this.waypoint.accuracy} VDOP ${this.waypoint.vDop}" +
                " distance: " + getDistance()
    }
}
