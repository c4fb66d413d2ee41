/*
 * Runs two periodic WorkManager jobs on one coroutine worker class and tells them apart by the tag
 * each request carries: a frequent log-file job and a daily log-send job that needs network. Each
 * run first checks login; if logged out, it cancels both jobs and fails. Otherwise it refreshes
 * permission values, builds a LogFileWorker from Koin-injected dependencies and dispatches on the
 * job tag. scheduleJobs registers both jobs and cancelJobs removes them.
 */
package com.quaravik.sensor.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.daldevo.sensor.services.QuaravikLocationService
import app.device.Preferences
import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker
import app.journey4.ActivityTransitionHub
import app.journey4.JourneyUploader2
import app.journey4.PermissionChangeManager
import java.util.concurrent.TimeUnit
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import logging.AppLogger
import app.sensorlog.LogFileManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.di2.LogFileWorker

/**
 * Its dependencies are resolved lazily through Koin, so each is only looked up when doWork first
 * touches it.
 */
class LogManagerScheduler(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params),
    KoinComponent {
    private val logFileManager: LogFileManager by inject()
    private val beaconTracker: BeaconTracker by inject()
    private val beaconMonitor: BeaconMonitor by inject()
    private val authDataSource: AuthDataSource by inject()
    private val activityTransitionHub: ActivityTransitionHub by inject()
    private val userPermissionsChecker: UserPermissionsChecker by inject()
    private val loginManager: LoginManager by inject()
    private val preferences: Preferences by inject()
    private val permissionChangeManager: PermissionChangeManager by inject()
    private val journeyUploader: JourneyUploader2 by inject()
    private val serviceRunningCheck: ServiceRunningCheck by inject()

    /**
     * Cancelling before failing matters: a failed periodic run alone would not stop later runs
     * from being scheduled.
     */
    override suspend fun doWork(): Result {
        if (!authDataSource.isLoggedIn) {
            // possible if user clears storage of all app data while logged in
            cancelJobs(applicationContext)
            AppLogger.log(
                "Logged out (probably cleared app data), cancelling LogManagerScheduler jobs",
            )
            return Result.failure()
        }

        val tag = tags.first()
        // Skip the worker's class-name tag if it comes first
        val jobId =
            if (tags.elementAt(0) == LogManagerScheduler::class.java.name) {
                tags.elementAt(1)
            } else {
                tag
            }
        // Runs for both job types, before the LogFileWorker is built and either job's work starts.
        permissionChangeManager.checkLatestPermissionValues()

        val worker =
            LogFileWorker(
                loginManager,
                authDataSource,
                userPermissionsChecker,
                logFileManager,
                beaconTracker.beaconId,
                beaconMonitor,
                serviceRunningCheck.isServiceRunning(QuaravikLocationService::class.java),
                activityTransitionHub,
            )
        return when (jobId) {
            LOG_FILE_JOB_ID -> {
                worker.doWork(preferences)
                // After the log-file work, a separate JourneyUploaderExecutor request is enqueued
                // with the current token and partner name.
                val request = JourneyUploaderExecutor.buildRequest(
                    authDataSource.authToken,
                    authDataSource.partnerName,
                )
                WorkManager.getInstance(applicationContext).enqueue(request)
                Result.success()
            }
            // The worker's own Result is returned directly, so a retry from it triggers the
            // backoff set when the send job was scheduled.
            SEND_LOG_FILE_JOB_ID -> worker.sendDailyLogFile()
            else -> {
                AppLogger.log("Unknown LogManagerScheduler job: $jobId")
                Result.failure()
            }
        }
    }

    companion object {
        private const val LOG_FILE_JOB_ID = "com.quaravik.sensor.logfile"

        private const val SEND_LOG_FILE_JOB_ID = "com.quaravik.sensor.send_logfile"

        fun scheduleJobs(context: Context) {
            scheduleLogFileJob(context)
            scheduleSendJob(context)
        }

        fun cancelJobs(context: Context) {
            AppLogger.log("LogManagerScheduler jobs are being cancelled")
            // The job ids serve as both unique work names and tags, so cancelling by tag reaches
            // the requests built below.
            WorkManager.getInstance(context).cancelAllWorkByTag(LOG_FILE_JOB_ID)
            WorkManager.getInstance(context).cancelAllWorkByTag(SEND_LOG_FILE_JOB_ID)
        }

        private fun scheduleLogFileJob(context: Context) {
            val request =
                PeriodicWorkRequest
                    .Builder(LogManagerScheduler::class.java, 7, TimeUnit.MINUTES, 2, TimeUnit.MINUTES)
                    .addTag(LOG_FILE_JOB_ID)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                    .build()

            // KEEP leaves an existing job with this name untouched, so calling scheduleJobs again
            // does not reset its timing.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(LOG_FILE_JOB_ID, ExistingPeriodicWorkPolicy.KEEP, request)

            AppLogger.log("$LOG_FILE_JOB_ID job scheduled")
        }

        private fun scheduleSendJob(context: Context) {
            val constraints =
                Constraints
                    .Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            // Runs once per 24-hour period within its final hour, and only while a network
            // connection is available.
            val request =
                PeriodicWorkRequest
                    .Builder(
                        LogManagerScheduler::class.java,
                        24,
                        TimeUnit.HOURS,
                        1,
                        TimeUnit.HOURS,
                    ).addTag(SEND_LOG_FILE_JOB_ID)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(SEND_LOG_FILE_JOB_ID, ExistingPeriodicWorkPolicy.KEEP, request)

            AppLogger.log("$SEND_LOG_FILE_JOB_ID job scheduled")
        }
    }
}
