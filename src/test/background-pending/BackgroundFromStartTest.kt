package com.quaravik.sensor.app

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.PreferenceStore
import backend.BackendServer
import com.onesignal.OneSignal
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import kotlinx.coroutines.runBlocking
import login.presentation.EnvironmentReader
import login.presentation.EnvironmentRepository
import login.presentation.SessionManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.wipeStores

/**
 * J24/J25 through the program's start (FeedbackApp): after a sign-in the app schedules the periodic
 * work with the code's tags, the heartbeat worker sends its heartbeat to the backend stand-in, and
 * an app upgrade re-tags the device for push and reschedules the log jobs.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundFromStartTest {
    private val app: FeedbackApp = ApplicationProvider.getApplicationContext()
    private val backend = BackendServer()
    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        backend.start()
        val auth = koin.get<AuthDataSource>()
        EnvironmentRepository(SessionManager(auth, app, PreferenceStore(app)), EnvironmentReader(auth)).saveEnvironment("local", backend.baseUrl())
        wipeStores()
        assertTrue(runBlocking { koin.get<LoginManager>().logIn("ann.driver@example.com", "Journey2024") })
        val registration = JSONObject().put("policy", "SP-100231").put("appUniqueId", "this-device").toString()
        val request = Request.Builder().url(backend.baseUrl() + "sensor/devices").header("Authorization", auth.authToken)
            .post(registration.toRequestBody("application/json".toMediaType())).build()
        val deviceId = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getInt("DeviceId") }
        PreferenceStore(app).setPreference("DEVICE_ID", deviceId, false)
    }

    @After
    fun tearDown() {
        wipeStores()
        stopKoin()
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun signedInAppSchedulesItsWorkAndTheHeartbeatReachesTheBackend() {
        app.onLogin()
        val work = WorkManager.getInstance(app)
        assertEquals(NetworkType.UNMETERED, work.getWorkInfosForUniqueWork("com.quaravik.sensor.heartbeat").get().single().constraints.requiredNetworkType)
        assertEquals(1, work.getWorkInfosForUniqueWork("com.quaravik.sensor.otherdrivers").get().size)
        assertEquals("true", OneSignal.sentTags()["p_SP-100231"])

        val heartbeat = OneTimeWorkRequest.Builder(TaskScheduler::class.java).addTag("com.quaravik.sensor.heartbeat").build()
        work.enqueue(heartbeat)
        waitFor { work.getWorkInfoById(heartbeat.id).get()!!.state.isFinished }

        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(heartbeat.id).get()!!.state)
        assertEquals("SP-100231", backend.lastHeartbeats().values.single().get("PolicyNumber").asString)
    }

    @Test
    fun upgradeRetagsThePushAndReschedulesTheLogJobs() {
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("true", OneSignal.sentTags()["p_SP-100231"])
        val work = WorkManager.getInstance(app)
        assertEquals(1, work.getWorkInfosForUniqueWork("com.quaravik.sensor.send_logfile").get().count { !it.state.isFinished })
        assertEquals(1, work.getWorkInfosForUniqueWork("com.quaravik.sensor.heartbeatfallback").get().count { !it.state.isFinished })
    }
}
