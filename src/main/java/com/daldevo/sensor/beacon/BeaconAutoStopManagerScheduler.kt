/*
 * Schedules, replaces and cancels a delayed one-time WorkManager job. When the job runs, it hands
 * an intent for BeaconCheckService to the injected ActivityRecognitionDispatcher. scheduleCheck
 * and cancelScheduledCheck live in the companion object, so callers need only a Context, while
 * doWork runs later on WorkManager's side. The single constant serves as both the unique work name
 * and the tag, which ties scheduling and cancelling to the same job.
 */
package com.daldevo.sensor.beacon

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import logging.AppLogger
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import recognition.ActivityRecognitionDispatcher
import java.util.concurrent.TimeUnit

/**
 * Runs the check that decides whether the journey should be stopped automatically
 */
class BeaconAutoStopManagerScheduler(private val appContext: Context, params: WorkerParameters
)
    : CoroutineWorker(appContext, params), KoinComponent {
    private val autoStopManager : ActivityRecognitionDispatcher by inject()

    private fun createCheckServiceIntent(context: Context): Intent { // to call BeaconCheckService
        return Intent(context, BeaconCheckService::class.java)
    }

    companion object {
        private const val beaconCheckServiceTaskName = "com.hdd.sensor.beaconCheckService"

        /**
         * Cancels by tag, and every request built by scheduleCheck carries that tag, so any check
         * it queued is cancelled.
         */
        fun cancelScheduledCheck(context: Context)
        {
            WorkManager.getInstance(context)
                .cancelAllWorkByTag(beaconCheckServiceTaskName)
        }

        fun scheduleCheck(inMinutes : Long, context: Context) {
            val newTask = OneTimeWorkRequest.Builder(BeaconAutoStopManagerScheduler::class.java)
                .addTag(beaconCheckServiceTaskName)
                .setInitialDelay(inMinutes, TimeUnit.MINUTES)
                .build()
            // REPLACE under one unique name keeps at most one pending check. For example, calling
            // with 5 minutes after an earlier 10-minute request drops the old request, so the
            // delay restarts from the new call.
            WorkManager.getInstance(context).enqueueUniqueWork(beaconCheckServiceTaskName, ExistingWorkPolicy.REPLACE, newTask)
            AppLogger.info("$beaconCheckServiceTaskName job scheduled")
        }

    }
    override suspend fun doWork(): Result {
        // The dispatcher receives the intent rather than the worker starting the service itself.
        // The job reports success whatever the check later decides.
        autoStopManager.dispatch(createCheckServiceIntent(appContext))
        return Result.success()
    }
}
