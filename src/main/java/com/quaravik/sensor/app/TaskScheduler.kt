/*
 * Schedules and runs the app's background jobs through WorkManager, using this one worker class
 * for every job and telling the jobs apart by tag. The companion object picks which tags to
 * enqueue from brand flags, sets each job's period, network constraint and backoff, and cancels
 * jobs by tag. When WorkManager runs a job, doWork reads its tag, runs the matching heartbeat,
 * beacon, other-drivers or fallback task, and turns the task's Ok or Err result into success,
 * failure or retry. After every run it checks login state and cancels all jobs if the user is
 * logged out.
 */
package com.quaravik.sensor.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.HeartbeatRunTooOftenException
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.UserDoesNotExistYetException
import com.quaravik.sensor.beacon.NewBeaconTaskScheduler
import app.device.ActivityLifecycleHook
import app.device.NotificationSender
import app.device.Preferences
import app.di2.BeaconIdProvider
import app.di2.JourneySyncer
import app.di2.OtherDriversFetcher
import brand.BrandConfig
import logging.AppLogger
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.result.Err
import util.result.Ok
import java.util.concurrent.TimeUnit

/**
 * WorkManager creates this worker for each run. The Koin-injected fields below are resolved
 * lazily, on first access inside doWork.
 */
class TaskScheduler(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params), KoinComponent {

    private val driverManager: DriverManager by inject()
    private val loginManager: LoginManager by inject()
    private val authDataSource: AuthDataSource by inject()
    private val appUpdateManager: ActivityLifecycleHook by inject()
    private val notificationSender: NotificationSender by inject()
    private val localNotificationFactory: LocalNotificationFactory by inject()

    companion object {

        // Called from doWork when a run finds the user logged out. It removes every heartbeat and
        // other-drivers tag, plus the beacon work through NewBeaconTaskScheduler and
        // cancelBeaconJobs. The not-logged-in notification jobs are left alone.
        fun cancelAllJobs(context: Context) {
            AppLogger.d("Task Scheduler jobs are being canceled")

            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.heartbeat")
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.heartbeatmanual")
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.heartbeatfallback")
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.otherdrivers")

            WorkManager.getInstance(context).cancelAllWorkByTag("com.hdd.sensor.beaconCheckService")

            NewBeaconTaskScheduler.cancelBeaconJob(context)
            cancelBeaconJobs(context)
        }

        fun cancelNotLoggedInJobs(context: Context) {
            AppLogger.d("Not logged in task is being canceled")

            WorkManager.getInstance(context).cancelAllWorkByTag("NOT_LOGGED_IN_REPEATING_NOTIFICATION")
            WorkManager.getInstance(context).cancelAllWorkByTag("NOT_LOGGED_IN_SINGLE_NOTIFICATION")
        }

        fun cancelBeaconJobs(context: Context) {
            // This is the same tag that scheduleJobs enqueues as a connected job.
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.beacon")
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.ble")
        }

        // Every schedule uses ExistingPeriodicWorkPolicy.KEEP, so calling this again leaves
        // existing schedules and their timing untouched. Beacon and other-drivers tags both fall
        // through to the connected schedule.
        fun scheduleJobs(workManager: WorkManager, brandConfig: BrandConfig, hide: Boolean) {
            for (jobTag in getJobTags(hide, brandConfig)) {
                when (jobTag) {
                    "com.quaravik.sensor.heartbeatfallback" -> scheduleFallbackJob(workManager, jobTag)
                    "com.quaravik.sensor.heartbeat" -> scheduleUnmeteredJob(workManager, jobTag)
                    else -> scheduleConnectedJob(workManager, jobTag)
                }
            }
        }

        // The interval is in seconds. Example: the last heartbeat was 300 s ago, so with an
        // interval of 600 nothing is enqueued and with 300 a run is enqueued. With no stored time
        // the default is 0, so the difference is the whole epoch time and a run is always
        // enqueued.
        fun scheduleManualHeartbeat(preferenceUtil: Preferences, workManager: WorkManager, interval: Int, minLatency: Long = 3) {
            val lastHeartbeat = preferenceUtil.getLongPreference("com.quaravik.sensor.lastheartbeattime", 0)
            val diffTime = System.currentTimeMillis() - lastHeartbeat
            val diffTimeSec = TimeUnit.MILLISECONDS.toSeconds(diffTime)

            if (diffTimeSec >= interval) {
                val manualHeartbeatWork = OneTimeWorkRequest.Builder(TaskScheduler::class.java)
                        .addTag("com.quaravik.sensor.heartbeatmanual")
                        .setInitialDelay(minLatency, TimeUnit.SECONDS)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                        .build()

                // REPLACE means a manual run still waiting is dropped and replaced, which restarts
                // its initial delay.
                workManager.enqueueUniqueWork("HEARTBEAT_MANUAL_TAG", ExistingWorkPolicy.REPLACE, manualHeartbeatWork)
            }
        }

        /**
         * Return appropriate jobs by excluding or including beacon and heartbeat jobs
         */

        private fun getJobTags(hide: Boolean, brandConfig: BrandConfig): MutableList<String> {
            // The other-drivers job is always scheduled, whatever the brand flags say.
            val jobTagList = mutableListOf("com.quaravik.sensor.otherdrivers")

            if (brandConfig.isBeaconEnabled(hide)) {
                jobTagList.add("com.quaravik.sensor.beacon")
            }

            if (brandConfig.isHeartbeatEnabled(hide)) {
                // Heartbeat and fallback are enabled as a pair. Each gets its own schedule in
                // scheduleJobs.
                jobTagList.add("com.quaravik.sensor.heartbeat")
                jobTagList.add("com.quaravik.sensor.heartbeatfallback")
            }

            return jobTagList
        }

        /**
         * Schedulings jobs
         */

        private fun scheduleUnmeteredJob(workManager: WorkManager, jobTag: String) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build()

            // Repeats every 13 hours with a 2-hour flex window, so each run falls in the last 2
            // hours of its period. It runs only on an unmetered network.
            val jobWork = PeriodicWorkRequest.Builder(TaskScheduler::class.java,
                    13, TimeUnit.HOURS, 2, TimeUnit.HOURS)
                    .addTag(jobTag)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()

            // The unique work name is the tag itself, so each tag has at most one periodic
            // schedule.
            workManager.enqueueUniquePeriodicWork(
                    jobTag,
                    ExistingPeriodicWorkPolicy.KEEP,
                    jobWork
            )

            AppLogger.d("$jobTag job scheduled")
        }

        private fun scheduleConnectedJob(workManager: WorkManager, jobTag: String) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            // Repeats every 26 hours with a 4-hour flex window, on any connected network.
            val jobWork = PeriodicWorkRequest.Builder(TaskScheduler::class.java,
                    26, TimeUnit.HOURS, 4, TimeUnit.HOURS)
                    .addTag(jobTag)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()

            workManager.enqueueUniquePeriodicWork(
                    jobTag,
                    ExistingPeriodicWorkPolicy.KEEP,
                    jobWork
            )

            AppLogger.d("$jobTag job scheduled")
        }

        // No network constraint for the fallback job
        private fun scheduleFallbackJob(workManager: WorkManager, jobTag: String) {
            // Uses the same 26-hour period as connected jobs, but with no network constraint it
            // can run while offline.
            val jobWork = PeriodicWorkRequest.Builder(TaskScheduler::class.java,
                    26, TimeUnit.HOURS, 4, TimeUnit.HOURS)
                    .addTag(jobTag)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                    .build()

            workManager.enqueueUniquePeriodicWork(
                    jobTag,
                    ExistingPeriodicWorkPolicy.KEEP,
                    jobWork
            )

            AppLogger.d("$jobTag job scheduled")
        }

    }

    override suspend fun doWork(): Result {
        // The worker's class name may come first among the tags, the job tag then follows it
        var jobTag = tags.firstOrNull()
        // Covers the case where the worker's class name comes first among the tags. Any other
        // order falls back to the first tag.
        if (tags.elementAtOrNull(0) == "com.quaravik.sensor.app.TaskScheduler") {
            jobTag = tags.elementAtOrNull(1)
        }

        val context = applicationContext

        // A new syncer is built for each run, so no state carries over between runs.
        val journeySyncer = JourneySyncer(context)

        AppLogger.i("checking if app update is avaialble")

        // The last expression of each branch is that job's result. Heartbeat and manual heartbeat
        // make the same call.
        val job = when (jobTag) {
            "com.quaravik.sensor.beacon" -> {
                AppLogger.i("$jobTag job has started")
                val beaconTask = createBeaconTask()
                beaconTask.fetchBeaconId() // Runs as part of this coroutine
            }
            "com.quaravik.sensor.heartbeat" -> {
                AppLogger.i("$jobTag job has started")
                journeySyncer.sendHeartbeat(checkDue = false)
            }
            "com.quaravik.sensor.heartbeatmanual" -> {
                AppLogger.i("$jobTag job has started")
                journeySyncer.sendHeartbeat(checkDue = false)
            }
            "com.quaravik.sensor.otherdrivers" -> {
                AppLogger.i("$jobTag job has started")
                val otherDriverTask = createOtherDriversTask()
                otherDriverTask.fetchOtherDrivers()
            }
            "com.quaravik.sensor.heartbeatfallback" -> {
                AppLogger.i("$jobTag job has started")
                // The policy refresh and the update-notification steps run only for an active
                // policy. The heartbeat below runs either way.
                if (authDataSource.isActivePolicy(authDataSource.policyNumber)) {
                    (applicationContext as DataModule).feedbackDataSource.getPolicy(false)
                    if (appUpdateManager.isActive) {
                        AppLogger.i("scheduling app update notification")
                        notificationSender.sendNowOrLater(localNotificationFactory.getUpdateAppNotificationUtil())
                    }
                    // Hands the app's current activity to the update hook after the policy
                    // refresh.
                    appUpdateManager.onActivityAttached((applicationContext as FeedbackApp).currentActivity)
                }
                // Unlike the other heartbeat jobs, this one passes checkDue = true, leaving it to
                // the syncer to decide whether a heartbeat is due.
                journeySyncer.sendHeartbeat(checkDue = true)

            }
            else -> {
                AppLogger.i("$jobTag no job with this tag found")
                // An unknown tag yields this marker error, which the mapping below turns into
                // failure so the run is not retried.
                Err(NullPointerException())
            }
        }

        // The login check comes after the job has run. If the user is logged out, every job is
        // cancelled and failure is returned whatever the job's result was.
        if (!authDataSource.isLoggedIn) {
            cancelAllJobs(context)
            AppLogger.d("Logged out (probably cleared app data), cancelling jobs")
            return Result.failure()
        }

        // Ok means success. Err maps by error type. Anything else is retried.
        return if (job is Ok) {
            AppLogger.i("TaskScheduler job successful $jobTag")
            Result.success()
        } else if (job is Err) {
            val err = job.value
            when (err) {
                is NullPointerException, // Do not retry job
                is HeartbeatRunTooOftenException -> Result.failure()
                is UserDoesNotExistYetException -> {
                    // The user may not exist yet, so the run is retried with the request's
                    // backoff.
                    Result.retry() // retry
                }
                else -> {
                    AppLogger.i("TaskScheduler $jobTag job failed, will schedule retry")

                    Result.retry()
                }
            }
        } else {
            Result.retry()
        }
    }

    /**
     * A fresh fetcher is built on each run, backed by the injected driver manager.
     */
    private fun createOtherDriversTask(): OtherDriversFetcher {
        return OtherDriversFetcher(driverManager)
    }

    private fun createBeaconTask(): BeaconIdProvider {
        // The device ID is read at the moment the task is created.
        return BeaconIdProvider(loginManager, authDataSource.deviceId)
    }

}
