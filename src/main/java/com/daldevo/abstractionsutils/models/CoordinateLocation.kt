/*
 * Point that wraps an existing Location, reading latitude and longitude straight from it and
 * measuring nearness with the platform distanceTo.
 */
package com.daldevo.abstractionsutils.models

import android.location.Location

class CoordinateLocation(override val location: Location): CoordinateInterface {

    /**
     * distanceTo returns a Float in meters, using whatever Location the other point supplies.
     */
    fun distanceFrom(other: CoordinateInterface) = location.distanceTo(other.location)

    override val latitude: Double
        get () = location.latitude


    override val longitude: Double
        get () = location.longitude


    override fun near(
        other: CoordinateInterface,
        within: Double
    ): Boolean {
        // The test is a strict less-than, so a point at 100 m with within 100.0 gives false.
        return distanceFrom(other) < within
    }
}
