/*
 * Plain implementation of LocationVisit. A new visit starts at a count of one, and the proximity
 * test defers to the coordinate itself.
 */
package com.daldevo.abstractionsutils.models

data class LocationVisitImpl(
    override val coordinate: CoordinateInterface,
    override var visitCount: Int = 1
) : LocationVisit {
    override fun near(other: CoordinateInterface, within: Double): Boolean =
        this.coordinate.near(other, within)

    override fun toString(): String = """LocationVisit coordinate: ${coordinate.latitude} ${coordinate.longitude} visitCount: $visitCount"""
}
