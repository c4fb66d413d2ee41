/*
 * Schedules TaskScheduler's periodic work on a WorkManager emptied before each test. It reads each
 * unique work name back for its period, flex window and network constraint. One case has a
 * journey-recording policy and one has none. A third case shows how the time of the last
 * heartbeat, kept in PreferenceStore, decides whether a manual heartbeat is enqueued.
 */
package com.quaravik.sensor.app

import testsupport.cleanWorkManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.PreferenceStore
import brand.BrandConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * TaskScheduler's periodic work per tag (period, flex window, network constraint) for a
 * journey-recording policy and without one, and the manual heartbeat dropped within its interval.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskSchedulerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val preferences = PreferenceStore(app)
    /**
     * Set in setUp from cleanWorkManager, so each test starts without work left by another.
     */
    private lateinit var workManager: WorkManager

    @Before
    fun setUp() {
        workManager = cleanWorkManager(app)
    }

    /**
     * Finished entries such as cancelled or replaced work are skipped. singleOrNull gives null
     * when no unfinished entry exists, and also when more than one does.
     */
    private fun scheduled(name: String): WorkInfo? =
        workManager.getWorkInfosForUniqueWork(name).get().singleOrNull { !it.state.isFinished }

    /**
     * Hours are turned into milliseconds because WorkInfo reports its periodicity in milliseconds.
     */
    private fun assertPeriodic(name: String, hours: Long, flexHours: Long, network: NetworkType) {
        val work = scheduled(name)!!
        assertEquals(TimeUnit.HOURS.toMillis(hours), work.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(TimeUnit.HOURS.toMillis(flexHours), work.periodicityInfo!!.flexIntervalMillis)
        assertEquals(network, work.constraints.requiredNetworkType)
    }

    @Test
    fun recordingPolicyGetsHeartbeatFallbackBeaconAndOtherDrivers() {
        // The boolean is the recording-policy switch: true here, false in the next test.
        TaskScheduler.scheduleJobs(workManager, BrandConfig(app), true)
        // KEEP: scheduling again leaves one job per tag.
        TaskScheduler.scheduleJobs(workManager, BrandConfig(app), true)

        // The heartbeat alone runs every 13 hours with a 2-hour flex and waits for an unmetered
        // network. The rest run every 26 hours with 4 hours of flex.
        assertPeriodic("com.quaravik.sensor.heartbeat", 13, 2, NetworkType.UNMETERED)
        assertPeriodic("com.quaravik.sensor.heartbeatfallback", 26, 4, NetworkType.NOT_REQUIRED)
        assertPeriodic("com.quaravik.sensor.otherdrivers", 26, 4, NetworkType.CONNECTED)
        assertPeriodic("com.quaravik.sensor.beacon", 26, 4, NetworkType.CONNECTED)
    }

    @Test
    fun withoutRecordingPolicyOnlyOtherDriversAreFetched() {
        // Without a recording policy only the other-drivers fetch is expected.
        TaskScheduler.scheduleJobs(workManager, BrandConfig(app), false)

        assertPeriodic("com.quaravik.sensor.otherdrivers", 26, 4, NetworkType.CONNECTED)
        // Null means no unfinished heartbeat or beacon work exists under these names.
        assertEquals(null, scheduled("com.quaravik.sensor.heartbeat"))
        assertEquals(null, scheduled("com.quaravik.sensor.beacon"))
    }

    @Test
    fun manualHeartbeatWithinItsIntervalIsDropped() {
        // The last heartbeat is put 10 seconds (10000 ms) before now.
        preferences.setPreference("com.quaravik.sensor.lastheartbeattime", System.currentTimeMillis() - 10_000)
        // 10 seconds ago falls within an interval of 60, so nothing is enqueued.
        TaskScheduler.scheduleManualHeartbeat(preferences, workManager, 60)
        assertEquals(null, scheduled("HEARTBEAT_MANUAL_TAG"))

        // With an interval of 5 the same heartbeat is outside it and work is enqueued.
        TaskScheduler.scheduleManualHeartbeat(preferences, workManager, 5)
        // The unique work name and the tag differ: the name is HEARTBEAT_MANUAL_TAG and the tag is
        // the heartbeatmanual string.
        assertTrue(scheduled("HEARTBEAT_MANUAL_TAG")!!.tags.contains("com.quaravik.sensor.heartbeatmanual"))
    }
}
