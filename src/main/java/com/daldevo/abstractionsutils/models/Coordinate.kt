/*
 * Point stored as plain latitude and longitude doubles that builds a new Location each time
 * location is read.
 */
package com.daldevo.abstractionsutils.models

import android.location.Location

class Coordinate(override val latitude: Double, override val longitude: Double): CoordinateInterface {


    override val location: Location
        get () {
            val location = Location("test")
            location.longitude = longitude
            location.latitude = latitude
            return location
        }


    /**
     * Returns true only when both latitude and longitude match exactly under Double.equals; for
     * example, 1.0 against 1.0000001 gives false.
     */
    override fun near(other: CoordinateInterface, within: Double): Boolean {
        return latitude.equals(other.latitude) && longitude.equals(other.longitude)
    }
}
