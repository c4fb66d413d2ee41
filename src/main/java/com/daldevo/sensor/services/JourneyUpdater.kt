/*
 * Updates from the device's last location, or, suspending, from a finished journey or a given
 * location through a JourneyRepository; minVisits defaults to one.
 */
package com.daldevo.sensor.services

import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.CoordinateInterface
import com.daldevo.abstractionsutils.models.JourneyObject

interface JourneyUpdater {
    fun updateForLastDeviceLocation()

    suspend fun updateAfterJourney(journey: JourneyObject, repo: JourneyRepository, minVisits: Int = 1)

    suspend fun updateForLocation(location: CoordinateInterface, repo: JourneyRepository, minVisits: Int = 1)
}
