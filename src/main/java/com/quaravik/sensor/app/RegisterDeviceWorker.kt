/*
 * Runs device registration as WorkManager background work on the IO dispatcher. Registration is
 * retried whenever it reports failure or throws, and a manual heartbeat is scheduled only after it
 * succeeds. The companion enqueues a single uniquely named request with exponential backoff. It
 * can also cancel that request, because the same WORK_ID string is used as both the unique work
 * name and the tag.
 */
package com.quaravik.sensor.app

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.daldevo.sensor.services.SensorWakeController
import app.device.Preferences
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import logging.AppLogger
import org.koin.core.component.KoinComponent

class RegisterDeviceWorker(appContext: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(appContext, workerParameters), KoinComponent {

    private val deviceRegistrar: SensorWakeController by lazy { getKoin().get() }
    private val preferenceUtil: Preferences by lazy { getKoin().get() }
    private val workManager: WorkManager by lazy { getKoin().get() }

    /**
     * Both a false result and any caught Exception end in Result.retry(). WorkManager then runs
     * the work again using the backoff set in enqueue.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            AppLogger.info("Running doWork for RegisterDeviceWorker")
            try {
                val success = deviceRegistrar.tryToRegisterDevice(true)
                if (!success) {
                    AppLogger.info("Failed again on register device front")
                    Result.retry()
                } else {
                    AppLogger.info("All good on register device front")
                    // The heartbeat is scheduled only on this success path, so a failing
                    // registration never schedules it.
                    TaskScheduler.scheduleManualHeartbeat(
                        preferenceUtil,
                        workManager,
                        3,
                        2L,
                    )
                    // The labelled return leaves the withContext block directly. The other
                    // branches produce their Result as the value of the if or catch expression.
                    return@withContext Result.success()
                }
            } catch (e: Exception) {
                AppLogger.error(e, "Error occurred during register device work")
                Result.retry()
            }
        }
    }

    companion object {
        private const val WORK_ID = "com.quaravik.sensor.registerdevice"

        /**
         * With EXPONENTIAL backoff starting at 1 minute, the retry delays roughly double: 1, 2, 4,
         * 8 minutes, up to WorkManager's cap.
         */
        fun enqueue(workManager: WorkManager) {
            val request = OneTimeWorkRequest.Builder(RegisterDeviceWorker::class.java)
                .addTag(WORK_ID)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    1,
                    TimeUnit.MINUTES,
                )
                .build()

            // REPLACE cancels any pending or running request under this name before adding the new
            // one, so at most one registration request exists at a time.
            workManager.enqueueUniqueWork(WORK_ID, ExistingWorkPolicy.REPLACE, request)
        }

        /**
         * This obtains WorkManager from the given context rather than through Koin. Cancelling by
         * tag matches the tag added in enqueue.
         */
        fun cancelJobs(context: Context) {
            AppLogger.debug("RegisterDeviceWorker jobs are being canceled")
            WorkManager.getInstance(context)
                .cancelAllWorkByTag(WORK_ID)
        }
    }
}
