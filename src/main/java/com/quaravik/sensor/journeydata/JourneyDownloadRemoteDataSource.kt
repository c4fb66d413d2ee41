/*
 * Journey source contract: the list is fetched in a coroutine, and waypoints arrive as an RxJava
 * Single of locations.
 */
package com.quaravik.sensor.journeydata

import android.location.Location
import com.daldevo.abstractionsutils.models.JourneyObject
import io.reactivex.Single

interface JourneyDownloadRemoteDataSource {
    suspend fun getJourneyListCoroutine(policyNumber: String, deviceId: Int): List<JourneyObject>
    fun getJourneyWaypoints(journeyId: String): Single<List<Location>>
}
