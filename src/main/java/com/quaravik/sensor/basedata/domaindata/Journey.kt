/*
 * Holds one journey as an immutable value: calendar times, distance, optional start and end
 * coordinates, and place and postcode text that default to null when omitted.
 */
package com.quaravik.sensor.basedata.domaindata

import com.daldevo.abstractionsutils.models.CoordinateInterface
import java.util.GregorianCalendar

data class Journey (
    val journeyId: String,
    val startedAt: GregorianCalendar,
    val endedAt: GregorianCalendar,
    val distance: Float,
    val startCoordinateLocation: CoordinateInterface?,
    val endCoordinateLocation: CoordinateInterface?,
    val startPlace: String? = null,
    val startPostCode: String? = null,
    val endPlace: String? = null,
    val endPostCode: String? = null
)
