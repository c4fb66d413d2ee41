/*
 * Serves stored journeys as domain Journey lists through an Rx stream and a coroutine call. When
 * the device is online and the policy is active, it refreshes the store from the remote download
 * source, matching local and server journeys whose start times are less than 10 seconds apart.
 * getAllSyncedJourneys sets the shared journeyResults and journeyListEmitter that
 * synchroniseJourneyList and the change listener use. Calling synchroniseJourneyList before any
 * subscription fails, because the emitter is lateinit.
 */
package com.quaravik.sensor.journeydata

import android.content.Context
import android.location.Location
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.domaindata.Journey
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.sensor.receiver.DoJourneyUploadReceiverScheduler
import app.device.DateUtils
import app.device.NetworkStatus
import app.device.Preferences
import io.realm.RealmResults
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import app.journey.JourneyRepository
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import kotlinx.coroutines.Dispatchers

private const val PREFS_KEY_FIRST_JOURNEY_OVERLAY = "com.quaravik.feedbacksensor.FIRST_JOURNEY_SEEN"


internal class JourneyDataSourceImpl constructor(private val authDataSource: AuthDataSource, private val context: Context, private val preferenceUtil: Preferences, private val journeyDownloadRemoteDataSource: JourneyDownloadRemoteDataSource, private val dataManager: JourneyRepository, private val networkUtil: NetworkStatus, private val dispatcher: CoroutineDispatcher = Dispatchers.IO): JourneyDataSource {

    private lateinit var journeyResults: RealmResults<JourneyObject>
    private lateinit var journeyListEmitter: ObservableEmitter<List<Journey>>

    private fun getAuthToken(): String {
        return authDataSource.authToken
    }

    private fun getPolicyNumber(): String {
        return authDataSource.policyNumber
    }

    override fun getJourney(journeyId: String): Single<Journey> {
        // When no journey has the id, the callable returns null, and RxJava 2 reports that as an
        // error instead of emitting a value.
        return Single.fromCallable<Journey> {
            this.dataManager.findByJourneyId(journeyId)?.toDomainType()
        }
    }

    override fun synchroniseJourneyList() {
        // The managed results are copied out of Realm before mapping. Until a subscription has run
        // the query, an empty list is emitted.
        val journeys = if (this::journeyResults.isInitialized) JourneysRealmModule.getRealmInstance().copyFromRealm(journeyResults).toDomainType() else emptyList()
        emitJourneyList(journeys)
        // The refresh runs in the background without being awaited. Its writes reach subscribers
        // through the Realm change listener, not through this call.
        CoroutineScope(dispatcher).launch {
            updateJourneysFromService()
        }

        // Only pending journeys trigger an upload job, and that job is given the current token and
        // partner name.
        if (dataManager.getPendingJourneys().isNotEmpty()) {
            DoJourneyUploadReceiverScheduler.enqueue(context, getAuthToken(), authDataSource.partnerName)
        }
    }

    override fun markJourneyOverlayAsSeen() {
        preferenceUtil.setPreference(PREFS_KEY_FIRST_JOURNEY_OVERLAY, true, false)
    }

    override fun getWaypoints(journeyId: String): Single<List<Location>>
    {
        return journeyDownloadRemoteDataSource.getJourneyWaypoints(journeyId)
    }

    override fun getAllSyncedJourneys(): Observable<List<Journey>> {
        return io.reactivex.Observable.create<List<Journey>> { emitter ->
            if (this::journeyResults.isInitialized) journeyResults.removeAllChangeListeners()
            journeyListEmitter = emitter
            journeyResults = dataManager.queryJourneysSorted("startedAt")
            // The local copy keeps cancellation tied to this subscription's results even after the
            // field is reassigned.
            val results = journeyResults
            emitter.setCancellable { results.removeAllChangeListeners() }
            // This must run after the emitter is assigned, since emitJourneyList uses it.
            synchroniseJourneyList()
            setUpRealmChangeListener()
        }
    }

    override fun hasFirstJourneyOverlayBeenSeen(): Boolean {
        return preferenceUtil.getPreference(PREFS_KEY_FIRST_JOURNEY_OVERLAY, false, false)
    }

    override fun countSyncedJourneys(): Int = dataManager.queryJourneysSorted().size

    /**
     * This counts scored journeys, the same set that updateExistingJourneys tries to match with
     * server journeys.
     */
    override fun countUnsyncedJourneys(): Int = dataManager.getScoredJourneys().size

    override fun countFailedJourneys(): Int = dataManager.getFailedJourneys().size

    override suspend fun getAllSyncedJourneysCoroutine(): List<Journey> {
        // Unlike synchroniseJourneyList, this waits for the refresh to finish before querying. It
        // also replaces journeyResults without moving the change listener.
        updateJourneysFromService()
        journeyResults = dataManager.queryJourneysSorted("startedAt")
        return journeyResults.toDomainType()
    }

    private fun setUpRealmChangeListener() {
        journeyResults.addChangeListener { journeysRealm ->
            emitJourneyList(journeysRealm.toDomainType())
        }
    }

    private suspend fun updateJourneysFromService(): List<Journey>? {
        // When the device is offline or the policy is inactive, local data is left untouched and
        // null is returned.
        if (!networkUtil.isInternetConnected() || !authDataSource.isActivePolicy(getPolicyNumber())) {
            AppLogger.debug("no journeys")
            return null
        }
        val JourneyObjects = journeyDownloadRemoteDataSource.getJourneyListCoroutine(getPolicyNumber(), authDataSource.deviceId)
        updateLocalJourneys(JourneyObjects)
        return JourneyObjects.toDomainType()
    }

    private fun updateLocalJourneys(serverJourneys: List<JourneyObject>) {
        // Runs before caching, so scored journeys that now match a server journey are not added
        // again. Both steps match start times within the same 10 seconds.
        updateExistingJourneys(serverJourneys)
        cacheNewJourneys(serverJourneys)
    }

    /**
     * For each scored local journey, the first server journey whose start is less than 10 seconds
     * away supplies the id, end time, distance, status and device id that are saved onto it.
     */
    private fun updateExistingJourneys(serverJourneys: List<JourneyObject>) {
        try {
            val journeys = dataManager.getScoredJourneys()
            journeys.forEach { box ->
                // Matched when the start times are less than 10 seconds apart
                val serverJourney = serverJourneys.firstOrNull { isSameJourney(box, it) }
                if (serverJourney != null) {
                    val status = JourneyObject.getEnumFromStatusCode(serverJourney.processingStatus)
                    dataManager.saveJourney(box, serverJourney.journeyId, serverJourney.endedAt, serverJourney.distance, true, status, false, serverJourney.deviceID)
                }
            }
        } catch (ex: IllegalStateException) {
            // This aborts the rest of the loop. Journeys not yet handled keep their old values,
            // and cacheNewJourneys still runs.
            AppLogger.error("Error while updating journeys, most likely object removed on another thread, error message: $ex")
        }
    }

    private fun cacheNewJourneys(serverJourneys: List<JourneyObject>) {
        serverJourneys.forEach { serverJourney ->
            val hasJourney = dataManager.getAllJourneys().firstOrNull { existingJourney ->
                isSameJourney(existingJourney, serverJourney)
            } != null
            if (!hasJourney) {
                // This is the same object as the list element, so the server list itself is
                // changed before it is stored.
                val box = serverJourney
                box.uploadedOnServer = true // Mark it as uploaded before caching.
                box.isBadJourney = false
                dataManager.updateJourney(box)
            }
        }
        // The logged count covers every server journey received, including ones that were already
        // stored.
        AppLogger.info("Cached ${serverJourneys.size} journeys from remote." )
    }

    private fun isSameJourney(localJourneyObject: JourneyObject, remoteJourneyObject: JourneyObject): Boolean {
        // Because the difference is absolute, the order of the arguments does not matter. For
        // example, journeys 9 seconds apart match, while journeys 10 seconds apart do not.
        val diff = abs(DateUtils.secondsBetween(localJourneyObject.startedAt, remoteJourneyObject.startedAt))
        return diff < 10
    }

    private fun emitJourneyList(remoteJourneys: List<Journey>) {
        this.journeyListEmitter.onNext(remoteJourneys)
    }

    private fun List<JourneyObject>.toDomainType(): List<Journey> = this.map { it.toDomainType() }

    private fun RealmResults<JourneyObject>.toDomainType(): List<Journey> = this.map { it.toDomainType() }

    private fun JourneyObject.toDomainType(): Journey {
        // The four trailing string fields are always left empty for journeys mapped here.
        return Journey(this.journeyId, with(DateUtils) { this@toDomainType.startedAt.toCalendar() }, with(DateUtils) { this@toDomainType.endedAt.toCalendar() }, this.distance, this.startCoordinateLocation, this.endCoordinateLocation, "", "", "", "")
    }
}
