/*
 * Point contract: latitude, longitude, an Android Location and a near test against another point.
 */
package com.daldevo.abstractionsutils.models

import android.location.Location

interface CoordinateInterface {
    val location: Location
    val latitude: Double
    val longitude: Double
    fun near(other: CoordinateInterface, within: Double): Boolean
}
