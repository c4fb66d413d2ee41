package start

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.sensorlog.LogFileManager
import com.quaravik.sensor.app.JourneyUploaderExecutor
import com.quaravik.sensor.basedata.AuthDataSource
import java.time.Duration
import logging.AppLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * From the program's start: logged in, with the device registered, FeedbackApp and the login have the periodic work
 * registered under the code's tags, and a day on the phone runs each worker, which sends its request to the stand-in.
 * WorkManager is instrumented so that it reads the phone's clock, which Robolectric moves on as the main looper idles
 * (left alone, it reads the machine's clock and no periodic work would be due).
 */
@RunWith(testsupport.AppRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class ScheduledWorkFromStartTest {
    private val start = AppStart("ann")
    private val tags = listOf("send_logfile", "logfile", "otherdrivers", "beacon", "heartbeatfallback", "heartbeat").map { "com.quaravik.sensor.$it" }

    @After
    fun stop() = start.stop()

    private fun periodicWork() = WorkManager.getInstance(start.app).let { work ->
        tags.associateWith { tag -> work.getWorkInfosForUniqueWork(tag).get().single { !it.state.isFinished } }
    }

    @Test
    fun periodicWorkIsRegisteredUnderTheCodesTags() {
        start.phoneReady().launch()
        val auth = GlobalContext.get().get<AuthDataSource>()
        waitFor { auth.hasValidDeviceId }
        val periodic = periodicWork()
        assertTrue(periodic.all { (tag, info) -> info.periodicityInfo != null && tag in info.tags })
        assertEquals(NetworkType.UNMETERED, periodic.getValue("com.quaravik.sensor.heartbeat").constraints.requiredNetworkType)
    }

    @Test
    fun aDayOnWifiRunsEachWorkerAndTheStandInReceivesTheirRequests() {
        // On Wi-Fi, as the heartbeat's unmetered network constraint needs.
        shadowOf(start.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        start.phoneReady().launch()
        val auth = GlobalContext.get().get<AuthDataSource>()
        waitFor { auth.hasValidDeviceId }
        // The day's log rows the daily log file holds (a release build writes warnings and above).
        repeat(25) { AppLogger.warn("Location accuracy low, row $it") }
        val firstRuns = periodicWork().mapValues { it.value.nextScheduleTimeMillis }

        repeat(28) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
            Thread.sleep(300)
        }
        val requests = { start.backend.requests() }
        waitFor { requests().count { it == "POST sensor/heartbeat" } >= 2 && "POST sensor/devicelog" in requests() }
        // The manual heartbeat after the start and the periodic one; the fallback's is refused within 26 hours of the last.
        assertTrue(requests().count { it == "POST sensor/heartbeat" } >= 2)
        val heartbeat = start.backend.lastHeartbeats().getValue(auth.deviceId)
        assertEquals("SP-100231" to "ann.driver@example.com", heartbeat.get("PolicyNumber").asString to heartbeat.get("Email").asString)
        assertTrue("GET sensor/policies/SP-100231/beacon" in requests())
        assertTrue("GET customer/policy/SP-100231/otherDrivers" in requests())
        assertEquals(setOf(auth.deviceId), start.backend.deviceLogs().map { it.get("deviceId").asInt }.toSet())
        // The log snapshot, which starts the journey upload.
        assertTrue(GlobalContext.get().get<LogFileManager>().lastUpdateTime > 0)
        assertTrue(WorkManager.getInstance(start.app).getWorkInfosByTag(JourneyUploaderExecutor::class.java.name).get()
            .any { it.state == WorkInfo.State.SUCCEEDED })
        assertTrue(periodicWork().all { (tag, info) -> info.nextScheduleTimeMillis > firstRuns.getValue(tag) })
    }
}
