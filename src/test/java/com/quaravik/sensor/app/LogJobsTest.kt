package com.quaravik.sensor.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.cleanWorkManager

/**
 * LogManagerScheduler registers the log snapshot and the daily log upload with their periods and
 * constraints, once per tag, and cancels both. (Their runs: start.ScheduledWorkFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogJobsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        cleanWorkManager(context)
    }

    private fun workInfo(name: String): WorkInfo = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().single()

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
