/*
 * A WorkManager coroutine worker that waits for a network connection and then hands the upload off
 * to JourneyUploadingServiceCompat. It reads an auth key and a partner name from its input data
 * and enqueues the compat work request built from them. It then stores
 * AppConfig.cacheDurationMinutes under AppConfig.uploadingTimeKey in PreferenceStore. The
 * companion's enqueue is how the worker is scheduled, and the input keys it writes must match the
 * ones doWork reads.
 */
package com.daldevo.sensor.receiver

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.daldevo.sensor.services.JourneyUploadingServiceCompat
import logging.AppLogger
import org.koin.core.component.KoinComponent
import app.device.AppConfig
import app.device.PreferenceStore
import java.util.concurrent.TimeUnit

class DoJourneyUploadReceiverScheduler(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params), KoinComponent {

    override suspend fun doWork(): Result {

        val authkey = inputData.getString(AUTH_KEY)
        val partnerName = inputData.getString(PARTNER_NAME)

        return try {

            // If either input value is missing, the non-null assertion throws here. The catch
            // below turns that, or any error from building or enqueuing the request, into
            // Result.failure, which ends this work.
            val compatWorker = JourneyUploadingServiceCompat.createWorkRequest(authkey!!, partnerName!!, applicationContext)

            WorkManager.getInstance(applicationContext).enqueue(compatWorker)

            // store the configured value in the preferences
            PreferenceStore(applicationContext).setPreference(AppConfig.uploadingTimeKey, AppConfig.cacheDurationMinutes)

            // Success only means the compat request was enqueued and the preference written, not
            // that the upload itself finished.
            Result.success()
        } catch (ex : Exception) {
            Result.failure()
        }
    }

    companion object {
        private const val AUTH_KEY = "com.daldevo.sensor.receiver.AUTH_KEY"
        private const val PARTNER_NAME = "com.daldevo.sensor.receiver.PARTNER_NAME"
        private const val JOB_NAME = "com.hdd.sensor.journeyUpload"

        fun enqueue(context: Context, auth: String, partner: String) {
            val workManager = WorkManager.getInstance(context)
            val data = Data.Builder()
                .putString(AUTH_KEY, auth)
                .putString(PARTNER_NAME, partner)
                .build()


            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The work runs as soon as the network constraint is met, since the initial delay is
            // zero.
            val workRequest = (
                    OneTimeWorkRequest.Builder(DoJourneyUploadReceiverScheduler::class.java)
                        .addTag(JOB_NAME)
                        .setConstraints(constraints)
                        .setInitialDelay(0, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2, TimeUnit.MINUTES)
                        .setInputData(data)
                        .build()
                    )

            // With KEEP, while work named JOB_NAME is still pending or running, a new call is
            // dropped, including its auth and partner values, and the existing work carries on.
            workManager.beginUniqueWork(JOB_NAME, ExistingWorkPolicy.KEEP, workRequest).enqueue()

            AppLogger.info("$JOB_NAME job scheduled")


        }
    }
}
