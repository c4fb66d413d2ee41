package com.quaravik.sensor.journeydata

import android.location.Location
import io.reactivex.Single

/**
 * Journey lists are exposed as a coroutine and waypoints as an Rx Single.
 */
interface JourneyDownloadRemoteDataSource {
    suspend fun getJourneyListCoroutine(policyNumber: String, deviceId: Int): Collection<JourneyRealm?>
    fun getJourneyWaypoints(journeyId: String): Single<List<Location>>
}
