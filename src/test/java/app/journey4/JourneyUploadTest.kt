/*
 * JourneyUploader3 runs against a local BackendServer: setUp starts it, points
 * JourneyApiClient.SENSOR_URL at it, empties the Realm store and fakes a validated Wi-Fi network.
 * recordJourney registers a device over HTTP, stores its id and policy in PreferenceStore, writes
 * a three-row waypoints CSV and saves the journey through JourneySaver, so each test begins with
 * exactly one stored journey keyed by its start time. Tests then run the uploader directly or
 * through the scheduled upload work and read the outcome from JourneyRepository and from captured
 * broadcasts.
 */
package app.journey4

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import app.device.AppConfig
import app.device.ConnectivityMonitor
import app.device.PreferenceStore
import app.journey.JourneyRepository
import app.journey2.JourneyApiClient
import app.journey3.JourneySaver
import app.sensorlog.WaypointColumns
import app.sensorlog.WaypointFileBuilder
import backend.BackendServer
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.ManualCategorisation
import io.realm.Realm
import java.io.File
import java.lang.reflect.Proxy
import java.util.Base64
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import com.daldevo.sensor.receiver.DoJourneyUploadReceiverScheduler
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import testsupport.cleanWorkManager

/**
 * JourneyUploader3's outcomes for a journey stored by JourneySaver: the upload work, a lapsed policy's 409 (a retry
 * counted, recording stopped) and the Wi-Fi-only setting. (Recorded, stored, zipped and uploaded from the program's
 * start: app.journey3.RecordingFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyUploadTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server, started in setUp and
     * stopped in tearDown.
     */
    private val backend = BackendServer()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A Basic authorization value: the Base64 of user and password joined by a colon; the same
     * string goes to the uploader's config and the scheduler.
     */
    private val auth = "Basic " + Base64.getEncoder().encodeToString("ann.driver@example.com:Journey2024".toByteArray())
    private val prefs = PreferenceStore(context)
    /**
     * Every analytics call returns null, which is only valid for methods without a primitive
     * return type.
     */
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, _, _ -> null } as AnalyticsService

    @Before
    fun setUp() {
        backend.start()
        // The address is static, so it must be set before any client reads it.
        JourneyApiClient.SENSOR_URL = backend.baseUrl() + "sensor/"
        Realm.init(context)
        // Deleting all stored records keeps findByStartedAt from seeing journeys left by an
        // earlier test.
        JourneysRealmModule.getRealmInstance().executeTransaction { it.deleteAll() }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // The active network is given INTERNET and VALIDATED, so a capability check sees a usable
        // connection.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Posts the policy with a fixed appUniqueId and reads DeviceId from the JSON reply; a reply
     * without that field throws JSONException.
     */
    private fun registerDevice(policy: String): Int {
        val body = JSONObject().put("policy", policy).put("appUniqueId", "test-device").toString()
        val request = Request.Builder().url(backend.baseUrl() + "sensor/devices").header("Authorization", auth)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getInt("DeviceId") }
    }

    /** Records a journey of three fixes for policy and returns its start time (the journey's id). */
    private fun recordJourney(policy: String, startedAt: String): JourneyVariables {
        val deviceId = registerDevice(policy)
        prefs.setPreference("DEVICE_ID", deviceId, false)
        prefs.setPreference("VIEW_POLICY_NUMBER", policy, false)
        val variables = PrefsJourneyVariables(prefs, JourneyStatusImpl(prefs))
        // The name and start time are both startedAt, so the CSV directory and findByStartedAt are
        // keyed by the same string.
        variables.setJourneyName(startedAt)
        variables.setJourneyStartTime(startedAt)
        variables.addDistance(1450f)
        val waypoints = WaypointFileBuilder(JourneyPaths.getCsvPath(startedAt, context))
        listOf("52.3702,4.8952", "52.3751,4.9010", "52.3820,4.9105").forEachIndexed { i, position ->
            val (lat, lon) = position.split(",")
            // The minute is built as 0 followed by i, so i of 0, 1 and 2 gives minutes 00, 01 and
            // 02.
            waypoints.addRow(WaypointColumns("2026-12-17T08:0$i:00.000Z", lat, lon, "14.0", "45.0", "2.0", "5.0", "3.0"))
            Thread.sleep(300) // fixes come a second apart; each row is queued on its own coroutine
        }
        waypoints.flushRows()
        val file = File(JourneyPaths.getCsvPath(startedAt, context), "waypoints.csv")
        val deadline = System.currentTimeMillis() + 5_000
        // Waits up to five seconds, checking every 20 ms, for at least four lines, one more than
        // the three rows added; past the deadline the upload proceeds anyway.
        while ((!file.exists() || file.readLines().size < 4) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // upload is a suspend function, so it runs to completion here before the journey is read
        // back.
        runBlocking {
            JourneySaver(variables).upload(deviceId, policy, ManualCategorisation.NONE, waypoints.openInputStream(),
                "2026-12-17T08:20:00.000Z", false, "test")
        }
        return variables
    }

    /**
     * Each call builds a fresh uploader over the shared prefs and the given variables, so it sees
     * whatever network state the test set beforehand.
     */
    private fun uploader(variables: JourneyVariables) = JourneyUploader3(
        context, LocationServiceConfig(authorisation = auth, partnerName = "anwb"), JourneyStatusImpl(prefs),
        ConnectivityMonitor(context.getSystemService(ConnectivityManager::class.java)), analytics, JourneyRepository(),
        variables, JourneyBroadcastNotifier(context), prefs
    )

    private fun broadcasts(action: String): MutableList<Intent> {
        val received = mutableListOf<Intent>()
        // The list fills as broadcasts arrive on the main looper, so callers idle the looper
        // before reading it.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received.add(intent) }
        }, IntentFilter(action), Context.RECEIVER_EXPORTED)
        return received
    }

    @Test
    fun offlineJourneyIsUploadedByTheUploadWork() {
        val startedAt = "2026-12-15T17:10:00.000Z"
        val variables = recordJourney("SP-100231", startedAt)
        // Koin serves this test's uploader under the JourneyUploader2 type; the finally block
        // stops Koin even when the assertion fails.
        startKoin { modules(module { single<JourneyUploader2> { uploader(variables) } }) }
        try {
            // Clears WorkManager's state for this context before the upload work is queued.
            cleanWorkManager(context)
            DoJourneyUploadReceiverScheduler.enqueue(context, auth, "anwb")
            // The work runs off the test thread, so this polls for up to ten seconds, idling the
            // main looper and sleeping 50 ms each round; the assertion after it reports a timeout.
            val deadline = System.currentTimeMillis() + 10_000
            while (!JourneyRepository().findByStartedAt(startedAt)!!.uploadedOnServer && System.currentTimeMillis() < deadline) {
                shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertTrue(JourneyRepository().findByStartedAt(startedAt)!!.uploadedOnServer)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun uploadForALapsedPolicyStopsRecordingAndCountsARetry() {
        val startedAt = "2026-12-16T07:30:00.000Z"
        val variables = recordJourney("SP-100498", startedAt)
        val stopRecording = broadcasts("com.quaravik.sensor.action_stop_recording")

        // With this policy the server answers 409, and uploadJourneys reports failure with false.
        assertFalse(runBlocking { uploader(variables).uploadJourneys() })
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Exactly one stop-recording broadcast, the journey still not uploaded and its retry
        // counter at 1.
        assertEquals(1, stopRecording.size)
        val journey = JourneyRepository().findByStartedAt(startedAt)!!
        assertFalse(journey.uploadedOnServer)
        assertEquals(1, journey.journeyUploadCounter)
    }

    @Test
    fun onMobileDataTheWifiOnlySettingHoldsTheJourney() {
        // AppConfig.uploadOnWifiOnly is process-wide, so its value carries over between tests in
        // the same process.
        AppConfig.uploadOnWifiOnly = true // one per process: FeedbackApp, started by an earlier test, turns it off
        val startedAt = "2026-12-16T18:05:00.000Z"
        val variables = recordJourney("SP-100231", startedAt)
        val uploads = broadcasts("com.daldevo.sensor.services.QuaravikLocationService.ACTION_JOURNEY_UPLOADED")
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // The network becomes mobile yet stays connected, with internet and validated, so the
        // Wi-Fi-only setting alone can explain the held journey.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        assertFalse(runBlocking { uploader(variables).uploadJourneys() })
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val journey = JourneyRepository().findByStartedAt(startedAt)!!
        assertFalse(journey.uploadedOnServer)
        // Unlike the 409 case, no retry is counted: 0, and single() fails unless exactly one
        // upload broadcast carries the fail status.
        assertEquals(0, journey.journeyUploadCounter)
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_UPLOAD_EXTRA_UPLOAD_FAIL",
            uploads.single().getStringExtra("com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_STATUS_KEY"))
    }
}
