/*
 * Converts coordinate lists into map LatLng points and computes the bounding box that encloses
 * them, for both LatLng lists and Location lists.
 */
package journeys.view

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.ArrayList

object WaypointBounds {
    fun boundsOf(waypoints: List<LatLng>): LatLngBounds {
        val builder = LatLngBounds.Builder()
        waypoints.forEach { builder.include(it) }
        // The Maps builder throws IllegalStateException when no point was included, so an empty
        // list fails here, and the same holds for boundsOfLocations.
        return builder.build()
    }

    fun toLatLngPairs(points: ArrayList<Pair<Double, Double>>): ArrayList<LatLng> =
        points.map { point -> LatLng(point.first, point.second) }.toCollection(ArrayList())
}

fun List<Location>.toLatLngList(): List<LatLng> =
    this.map { waypoint -> LatLng(waypoint.latitude, waypoint.longitude) }

val List<Location>.boundsOfLocations: LatLngBounds
    get() {
        val builder = LatLngBounds.Builder()
        this.forEach { waypoint -> builder.include(LatLng(waypoint.latitude, waypoint.longitude)) }
        return builder.build()
    }
