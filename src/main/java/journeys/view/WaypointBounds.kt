package journeys.view

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.ArrayList

fun boundsOf(waypoints: List<LatLng>): LatLngBounds {
    val builder = LatLngBounds.Builder()
    waypoints.forEach { builder.include(it) }
    // An empty list makes build() throw, because the bounds need at least one point.
    return builder.build()
}

fun toLatLngList(locationWaypoints: List<Location>): List<LatLng> =
    locationWaypoints.map { waypoint -> LatLng(waypoint.latitude, waypoint.longitude) }

fun boundsOfLocations(locationWaypoints: List<Location>): LatLngBounds {
    val builder = LatLngBounds.Builder()
    locationWaypoints.forEach { waypoint -> builder.include(LatLng(waypoint.latitude, waypoint.longitude)) }
    return builder.build()
}

fun toLatLngPairs(points: ArrayList<Pair<Double, Double>>): ArrayList<LatLng> =
    points.map { point -> LatLng(point.first, point.second) }.toCollection(ArrayList())
