/*
 * Builds a MellaLioHandler with a real local-notification factory and hub, and gives it reflective
 * proxies for its journey, analytics and auth sources. The test seeds Realm with one scored
 * journey and feeds the handler JourneyProcessed pushes. The handler's boolean result and the
 * notifications held by Robolectric's shadow NotificationManager show whether a push became a
 * local notification. setUp must save the journey and set the geocoder's shadow answer before a
 * test first touches the lazy handler.
 */
package app.mellalio

import android.app.Application
import android.app.NotificationManager
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.RestartIntentFactory
import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.onesignal.OSNotification
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactoryImpl
import com.quaravik.sensor.basedata.LocalNotificationHubImpl
import io.realm.Realm
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A "JourneyProcessed" push for the recording policy becomes a local notification naming the
 * journey's start time and its start and end addresses; one for another policy is ignored. (Its delivery and tap from
 * the start: start.PushFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyProcessedPushTest {
    /**
     * The application context from Robolectric, shared by the system services and every
     * collaborator below.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The factory, the hub and the assertions all use this one manager, so its shadow sees every
     * notification the handler posts.
     */
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    /**
     * The same string is stored on the saved journey and put into the push payload.
     */
    private val startedAt = "2026-12-14T07:45:00.000Z"

    /**
     * Returns a dynamic proxy for interface T in which every method returns answer(method name)
     * and the arguments are ignored; a null answer for a method with a primitive return type makes
     * the proxy throw.
     */
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * Its shadow is given one fixed address in setUp, so every reverse lookup, for both start and
     * end, yields that same address.
     */
    private val geocoder = Geocoder(app, Locale.UK)

    private val handler by lazy {
        val factory = LocalNotificationFactoryImpl(app, RestartIntentFactory(app),
            PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)),
            notificationManager)
        // The journey source answers an empty list to every call. The auth proxy answers only the
        // active recording policy number and null elsewhere. Dispatchers.Unconfined starts
        // coroutine work on the calling thread at once.
        MellaLioHandler(answering<JourneyDataSource> { emptyList<Any>() }, factory,
            LocalNotificationHubImpl(answering<AnalyticsService> { null }, notificationManager, androidx.work.WorkManager.getInstance(app)),
            geocoder, RestartIntentFactory(app), app, JourneyRepository(),
            answering<AuthDataSource> { if (it == "getActiveJourneyRecordingPolicyNumber") "SP-100231" else null }, Dispatchers.Unconfined)
    }

    @Before
    fun setUp() {
        // Realm must be initialised before any Realm instance below is opened.
        Realm.init(app)
        testsupport.cleanWorkManager(app)
        // Empties the journeys store, so the journey saved next is the only one.
        JourneysRealmModule.getRealmInstance().executeTransaction { it.deleteAll() }
        // The journey is uploaded, scored and under the policy the auth proxy reports, with
        // distinct start and end coordinates.
        JourneyRepository().saveJourney(JourneyObject().apply {
            this.startedAt = this@JourneyProcessedPushTest.startedAt; journeyId = "J-77"; policyNumber = "SP-100231"; uploadedOnServer = true
            processingStatus = JourneyObject.ProcessingStatus.SCORED.code
            latitudeStart = 52.3731; longitudeStart = 4.8926; latitudeEnd = 52.0907; longitudeEnd = 5.1214
        }, deviceId = 7)
        // Any coordinates passed to this geocoder resolve to this single address.
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.UK).apply { featureName = "Dam"; postalCode = "1012 JS" }))
    }

    /**
     * The OSNotification gets empty strings for its first two arguments, and the JSON payload
     * carries the type, the target policy and the shared start time.
     */
    private fun push(policy: String) = OSNotification("", "", JSONObject()
        .put("type", "JourneyProcessed").put("policy", policy).put("startedAt", startedAt))

    @Test
    fun processedJourneyPushNamesTheJourneysTimeAndAddresses() {
        // True means the handler took the push as its own.
        assertTrue(handler.handleNotification(push("SP-100231")))

        // single() fails the test if the handler posted no notification or more than one.
        val posted = shadowOf(notificationManager).allNotifications.single()
        // The title formats the stored start time as day, short month, two-digit year and 24-hour
        // time.
        assertEquals("Journey of 14 Dec 26 - 07:45", shadowOf(posted).contentTitle)
        // Start and end read the same because the shadow geocoder answers one address; spaces in
        // the address appear as underscores.
        assertEquals("New journey recorded from Dam,_1012_JS to Dam,_1012_JS", shadowOf(posted).contentText)
    }

    @Test
    fun pushForAnotherPolicyIsIgnored() {
        // A policy other than the one the auth proxy reports yields false, and no notification is
        // posted.
        assertFalse(handler.handleNotification(push("SP-100498")))
        assertEquals(0, shadowOf(notificationManager).size())
    }
}
