/*
 * Adapts JourneyDownload results to the app's types: journey responses become JourneyObject
 * through toRealmObject, and positions become Location objects.
 */
package com.quaravik.sensor.journeydata

import android.location.Location
import logging.AppLogger
import com.daldevo.abstractionsutils.models.JourneyObject
import io.reactivex.Single
import kotlin.coroutines.cancellation.CancellationException

class JourneyDownloadDataSourceToRealm(private val journeyDownload: JourneyDownload) : JourneyDownloadRemoteDataSource {
    override suspend fun getJourneyListCoroutine(policyNumber: String, deviceId: Int): List<JourneyObject> {
        return try {
            journeyDownload.getJourneyList(policyNumber, deviceId).map { it.toRealmObject() }
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            AppLogger.logError("An error has occurred when retrieving the journey list: $ex")
            emptyList()
        }
    }

    override fun getJourneyWaypoints(journeyId: String): Single<List<Location>> {
        // Defers the blocking fetch until subscription; an exception thrown inside becomes the
        // Single's error.
        return Single.fromCallable {
            journeyDownload.getJourneyWaypoints(journeyId).map {
                Location("").apply {
                    latitude = it.Lat.toDouble()
                    longitude = it.Long.toDouble()
                }
            }
        }
    }
}
