/*
 * Fetches one journey by id, turning the data source's RxJava result into an Observable and
 * suspending until its first value arrives.
 */
package com.quaravik.sensor.basedata.usecases

import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.domaindata.Journey
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.flow.first

class JourneyUseCases(
    private val journeyDataSource: JourneyDataSource
) {
    suspend operator fun invoke(journeyId: String): Journey? {
    return journeyDataSource.getJourney(journeyId).toObservable()?.asFlow()?.first()
    }
}
