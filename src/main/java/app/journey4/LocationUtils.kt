/*
 * Helpers for turning Android Location fixes into waypoint data: distance in metres to the
 * previous fix, which is zero when there is none, and a UTC timestamp string with milliseconds.
 */
package app.journey4

import android.location.Location
import app.device.AppConfig
import app.device.DateUtils

fun getDistanceBetween(location: Location, prevLocation: Location?): Float {
    return if (prevLocation == null) 0.0f
    else location.distanceTo(prevLocation)
}

fun Location.formatTimestamp(): String {
    val alignedTimestamp = with(DateUtils) { alignToLocationTime() }
    val formatted = with(DateUtils) { alignedTimestamp.formatUtc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppConfig.locale) }
    // Replace spaces with T
    return formatted.replace(" ", "T")
}
