/*
 * Emits the synced journey list once, wrapped in an Envelope through a cold Flow. Load failures
 * become message envelopes instead of thrown errors.
 */
package com.quaravik.sensor.basedata.usecases

import app.device.Envelope
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.JourneyListException
import com.quaravik.sensor.basedata.domaindata.Journey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow

class GetJourneysUseCase(
    private val journeyDataSource: JourneyDataSource
) {
    operator fun invoke(): Flow<Envelope<List<Journey>>> = flow {
       emit(
           try {
               val journeyListEnvelope =
                   journeyDataSource.getAllSyncedJourneys().asFlow().first()
               Envelope.NullEnvelope(journeyListEnvelope)
           } catch (e: JourneyListException) {
               Envelope.MessageEnvelope("There has been an error loading the journeys")
           } catch (e: Exception) {
               Envelope.MessageEnvelope("Unexpected error when loading journey list")
           }
       )
    }
}
