package com.quaravik.sensor.basedata

import android.location.Location

import com.quaravik.sensor.basedata.domaindata.Journey

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Mixes RxJava and coroutine APIs; the coroutine list may be null, unlike the Observable one.
 */
interface JourneyDataSource {

    /**
     * Returns Unit, so callers cannot await or observe the sync result.
     */
    fun synchroniseJourneyList()
    fun countUnsyncedJourneys(): Int
    fun countFailedJourneys(): Int
    fun countSyncedJourneys(): Int

    /**
     * Given the journey id, this returns a single Journey.
     */
    fun getJourney(journeyId: String): Single<Journey>

    /**
     * Returns a list of synced [Journey]
     */
    fun getAllSyncedJourneys(): Observable<List<Journey>>

    /**
     * Returns the list of waypoints of the given [Journey]
     */
    fun getWaypoints(journeyId: String): Single<List<Location>>
    fun hasFirstJourneyOverlayBeenSeen(): Boolean
    fun markJourneyOverlayAsSeen()

    /**
     * Returns a list of synced [Journey]
     */
    suspend fun getAllSyncedJourneysCoroutine(): List<Journey>?
}
