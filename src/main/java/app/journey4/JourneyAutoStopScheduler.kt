/*
 * Schedules and cancels one delayed WorkManager job that runs JourneyAutoStopWorker after a
 * configured number of seconds, and logs an analytics event each time it is scheduled. The job is
 * enqueued as unique work whose name equals its tag, so the tag-based cancel in cancelAutoStop
 * finds it.
 */
package app.journey4

import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.util.JourneyAutoStopWorker
import analytics.Analytics
import app.device.AppConfig
import app.device.DateUtils
import app.device.DateUtils.formatIsoUtc
import logging.AppLogger
import androidx.work.WorkManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest

import java.util.concurrent.TimeUnit

class JourneyAutoStopScheduler constructor(
    private val workManager: WorkManager,
    private val locationServiceConfig: LocationServiceConfig
) : AutoStopScheduler {

    /**
     * Reads the clock once for timeNow, while the expected end comes from DateUtils. Both times
     * are formatted with the app locale but are taken separately.
     */
    private fun logAutoStopEvent(eventName: String, timeoutDurationSeconds: Long) {
        val currentTime = System.currentTimeMillis()
        val timeNowAsUtc =
            currentTime.formatIsoUtc(AppConfig.locale)
        val expectedEndTimeMillis = DateUtils.addSecondsToMillis(timeoutDurationSeconds)
        val expectedEndTimeAsUtc =
            expectedEndTimeMillis.formatIsoUtc(AppConfig.locale)
        val attributes = hashMapOf(
            "timeNow" to timeNowAsUtc,
            "timeoutDurationInSeconds" to timeoutDurationSeconds,
            "expectedEndTime" to expectedEndTimeAsUtc
        )
        Analytics.logEvent(eventName, attributes)
    }

    /**
     * The caller's policy decides what happens to a job that is already queued: REPLACE restarts
     * the countdown, and KEEP leaves the earlier job and its deadline untouched. Example: a
     * 600-second setting makes the worker eligible to run ten minutes after enqueue.
     */
    override fun scheduleAutoStop(existingWorkPolicy: ExistingWorkPolicy) {
        val timeoutDurationSeconds = locationServiceConfig.autoStopDurationActivity

        val autoStopRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(JourneyAutoStopWorker::class.java)
                .addTag(JOURNEY_AUTO_STOP_TAG)
                .setInitialDelay(
                    timeoutDurationSeconds,
                    TimeUnit.SECONDS
                )
                .build()

        workManager
            .enqueueUniqueWork(JOURNEY_AUTO_STOP_TAG, existingWorkPolicy, autoStopRequest)
        // Logged after enqueueUniqueWork returns. The policy is part of the event name, so each policy shows up as
        // a separate event.
        logAutoStopEvent(
            "starting journey auto-stop job $existingWorkPolicy",
            timeoutDurationSeconds)
    }

    override fun cancelAutoStop() {
        AppLogger.info("JourneyAutoStopScheduler jobs is being cancelled")
        workManager.cancelAllWorkByTag(JOURNEY_AUTO_STOP_TAG)
    }

    companion object {
        internal const val JOURNEY_AUTO_STOP_TAG = "com.quaravik.sensor.journeyautostop_tag"
    }
}
