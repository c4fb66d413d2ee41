package com.quaravik.sensor.app

import android.app.Application
import android.os.Looper
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.Preferences
import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker
import app.journey4.ActivityTransitionHub
import app.journey4.JourneyUploader2
import app.journey4.PermissionChangeManager
import app.sensorlog.LogFileManager
import app.sensorlog.LogMonitor
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.logindata.UserAssociationDataSourceImpl
import android.hardware.SensorManager
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.BackendHost
import testsupport.answering
import testsupport.signInWithDevice
import testsupport.wipeStores
import testsupport.cleanWorkManager

/**
 * J24 log jobs: LogManagerScheduler registers the log snapshot and the daily log upload with
 * WorkManager, and its daily upload run zips the app's log file (LogFileManager) and posts it
 * with LogFileWorker to the backend stand-in (POST sensor/devicelog) for the signed-in device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogJobsTest {
    private val host = BackendHost()
    private val context = host.context
    private val logFolder = File(context.filesDir, "logs")

    @Before
    fun setUp() {
        host.start()
        UserAssociationDataSourceImpl().deleteAllUsersAssociation()
        host.online()
        cleanWorkManager(context)
    }

    @After
    fun tearDown() {
        wipeStores()
        host.stop()
    }

    private val permissionChecks = CopyOnWriteArrayList<String>()
    private val journeyUploads = CopyOnWriteArrayList<String>()

    /** What LogManagerScheduler and the journey upload worker get from Koin. */
    private fun loadWorkerGraph(loginManager: LoginManager, logFileManager: LogFileManager) = loadKoinModules(module {
        single { logFileManager }
        single<AuthDataSource> { host.authDataSource }
        single { loginManager }
        single<Preferences> { host.preferences }
        single<BeaconTracker> { answering("getBeaconId" to 4) }
        single<BeaconMonitor> { answering() }
        single<ActivityTransitionHub> { answering() }
        single<UserPermissionsChecker> {
            PermissionsManager(DevicePermissionsImpl(context, context.getSystemService(SensorManager::class.java)), BluetoothChecker(context))
        }
        single<PermissionChangeManager> { recording(permissionChecks) }
        single<JourneyUploader2> { recording(journeyUploads, true) }
        single<ServiceRunningCheck> { answering() }
    })

    private inline fun <reified T> recording(calls: MutableList<String>, answer: Any? = null): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            calls.add(method.name); answer
        } as T

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun workInfo(name: String): WorkInfo = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single()

    @Test
    fun dailyLogFileIsUploadedForTheSignedInDevice() {
        val loginManager = host.signInWithDevice()
        val logFileManager = LogFileManager(true, logFolder.path, answering<LogMonitor>(), "release")
        repeat(25) { logFileManager.log("row $it", "LogJobsTest", null, null, System.currentTimeMillis()) }
        val deadline = System.currentTimeMillis() + 30_000
        while (logFolder.listFiles().isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        loadWorkerGraph(loginManager, logFileManager)

        val run = OneTimeWorkRequest.Builder(LogManagerScheduler::class.java).addTag("com.quaravik.sensor.send_logfile").build()
        WorkManager.getInstance(context).enqueue(run)
        val state = { WorkManager.getInstance(context).getWorkInfoById(run.id).get()!!.state }
        waitFor { state().isFinished }

        assertEquals(WorkInfo.State.SUCCEEDED, state())
        val received = host.backend.deviceLogs().single()
        assertEquals(host.authDataSource.deviceId, received.get("deviceId").asInt)
        assertEquals("SP-100231", received.get("policyNumber").asString)
        assertTrue(received.get("bytes").asInt > 0)
    }

    @Test
    fun logSnapshotChecksThePermissionsAndStartsTheJourneyUpload() {
        val loginManager = host.signInWithDevice()
        loadWorkerGraph(loginManager, LogFileManager(true, logFolder.path, answering<LogMonitor>(), "release"))

        val snapshot = OneTimeWorkRequest.Builder(LogManagerScheduler::class.java).addTag("com.quaravik.sensor.logfile").build()
        WorkManager.getInstance(context).enqueue(snapshot)
        waitFor { journeyUploads.isNotEmpty() }
        // The snapshot asks to run again; this run is the one looked at.
        WorkManager.getInstance(context).cancelWorkById(snapshot.id).result.get()

        assertEquals(listOf("checkLatestPermissionValues"), permissionChecks.take(1))
        assertEquals("uploadJourneys", journeyUploads.first())
    }

    @Test
    fun logJobsAreRegisteredWithTheirPeriodsAndConstraints() {
        LogManagerScheduler.scheduleJobs(context)
        LogManagerScheduler.scheduleJobs(context)

        // KEEP: scheduling twice leaves one job per tag.
        val snapshot = workInfo("com.quaravik.sensor.logfile")
        val upload = workInfo("com.quaravik.sensor.send_logfile")
        // WorkManager raises the snapshot's 7 minutes to its 15-minute minimum.
        assertEquals(TimeUnit.MINUTES.toMillis(15), snapshot.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.NOT_REQUIRED, snapshot.constraints.requiredNetworkType)
        assertEquals(TimeUnit.HOURS.toMillis(24), upload.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(TimeUnit.HOURS.toMillis(1), upload.periodicityInfo!!.flexIntervalMillis)
        assertEquals(NetworkType.CONNECTED, upload.constraints.requiredNetworkType)

        LogManagerScheduler.cancelJobs(context)
        assertEquals(WorkInfo.State.CANCELLED, workInfo("com.quaravik.sensor.send_logfile").state)
    }
}
