/*
 * Checks how JourneyDataSourceImpl merges the server's journey list into JourneyRepository's Realm
 * when a local journey starts a few seconds from a server journey. SignedInUser supplies the app,
 * the auth data and a running server. Before each test the active network gets INTERNET and
 * VALIDATED, which the data source's ConnectivityMonitor reads. serverJourney fetches the one
 * journey the server holds for the policy. Each case saves a local journey shifted five seconds
 * from it and then refreshes. An uploaded local journey ends up with the server's id. A local
 * journey not marked uploaded keeps its own id, and no second row is added.
 */
package com.quaravik.sensor.journeydata

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.device.ConnectivityMonitor
import app.device.PreferenceStore
import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import testsupport.SignedInUser

/** A refresh merges the server's list into Realm by start time (the Journeys tab itself: JourneysFromStartTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JourneyListFromBackendTest {
    private val user = SignedInUser().start()
    private val repository = JourneyRepository()

    @Before
    fun emptyStoreAndValidatedNetwork() {
        // Clears the journeys Realm so only journeys saved inside the test are compared.
        JourneysRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        val connectivity = user.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Replaces the active network's capabilities with a set holding INTERNET and VALIDATED.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    @After
    fun stop() = user.stop()

    /**
     * Builds a fresh data source on each call but always on the same repository, so every refresh
     * writes to the Realm the assertions read.
     */
    private fun journeys() = JourneyDataSourceImpl(
        user.auth, user.app, PreferenceStore(user.app),
        JourneyDownloadDataSourceToRealm(JourneyDownloadClient("unused/", user.auth, "1.0")),
        repository,
        ConnectivityMonitor(user.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    )

    /**
     * Uses UTC ISO-8601 with milliseconds and a literal Z, so parse and format round-trip the
     * server's timestamps exactly.
     */
    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * single() fails the test unless the server lists exactly one journey for the policy.
     */
    private fun serverJourney(): JourneyObject = user.callOffMain {
        JourneyDownloadDataSourceToRealm(JourneyDownloadClient("unused/", user.auth, "1.0")).getJourneyListCoroutine(user.policyNumber, 0).single()
    }

    /**
     * Shifts a timestamp by millis: 08:00:00.000Z shifted by 5_000 becomes 08:00:05.000Z.
     */
    private fun shifted(startedAt: String, millis: Long) = iso.format(iso.parse(startedAt)!!.time + millis)

    @Test
    fun anUploadedJourneyWithinTenSecondsIsUpdatedAndARecordedOneIsNotDuplicated() {
        val server = serverJourney()
        // An uploaded journey still being scored, started five seconds from the server's: it takes the server's id.
        repository.saveJourney(JourneyObject().apply {
            startedAt = shifted(server.startedAt, 5_000); endedAt = server.endedAt; uploadedOnServer = true
        })
        user.callOffMain { journeys().getAllSyncedJourneysCoroutine() }
        // A list holding only the server's id shows the local row was updated in place, not joined
        // by a second row.
        assertEquals(listOf(server.journeyId), repository.getAllJourneys().map { it.journeyId })

        // A recorded journey five seconds off is neither updated nor listed twice.
        JourneysRealmModule.realmInstance.executeTransaction { it.deleteAll() }
        repository.saveJourney(JourneyObject().apply { startedAt = shifted(server.startedAt, 5_000); endedAt = server.endedAt })
        user.callOffMain { journeys().getAllSyncedJourneysCoroutine() }
        assertEquals(1, repository.getAllJourneys().size)
        // The remaining row keeps its local id, so the recorded journey was left as it was.
        assertTrue(repository.getAllJourneys().single().journeyId != server.journeyId)
    }
}
