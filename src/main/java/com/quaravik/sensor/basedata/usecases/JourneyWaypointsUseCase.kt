/*
 * Loads the recorded waypoints of one journey as Location objects, suspending until the data
 * source's RxJava stream yields its first list.
 */
package com.quaravik.sensor.basedata.usecases

import android.location.Location
import com.quaravik.sensor.basedata.JourneyDataSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow

class JourneyWaypointsUseCase(
    private val journeyDataSource: JourneyDataSource
) {
    suspend operator fun invoke(journeyId: String): List<Location> =
        journeyDataSource.getWaypoints(journeyId).toObservable().asFlow().first()
    }
