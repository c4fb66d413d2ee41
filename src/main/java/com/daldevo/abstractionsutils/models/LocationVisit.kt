/*
 * A coordinate with a mutable visit count and a proximity test.
 */
package com.daldevo.abstractionsutils.models

interface LocationVisit {
    var visitCount: Int
    val coordinate: CoordinateInterface
    fun near(other: CoordinateInterface, within: Double): Boolean
}
