/*
 * Runs the same journey uploader as a WorkManager job. Any exception means retry. A normal return
 * means success, whatever uploadJourneys returned. The companion builds a one-time request that
 * carries the auth and partner-name strings as input data.
 */
package com.daldevo.sensor.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.journey4.JourneyUploader2

class JourneyUploadingServiceCompat(context: Context, workerParams: WorkerParameters) :
        CoroutineWorker(context, workerParams),
        KoinComponent {

    // Lazy load the uploader through Koin.
    private val uploader: JourneyUploader2 by inject()

    /**
     * WorkManager calls this once per attempt. After Result.retry, it runs the worker again later
     * with backoff.
     */
    override suspend fun doWork(): Result {
        return try {
            uploader.uploadJourneys()
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }

    companion object {
        /**
         * Builds a one-time request with no constraints. Only the two strings are put into its
         * input data.
         */
        fun createWorkRequest(auth: String, partnerName: String, context: Context): OneTimeWorkRequest {
            return OneTimeWorkRequestBuilder<JourneyUploadingServiceCompat>()
                    .setInputData(
                            workDataOf(
                                    AUTH_KEY to auth,
                                    PARTNER_NAME_KEY to partnerName
                            )
                    )
                    .build()
        }

        /**
         * Keys for the two strings in the request's input data.
         */
        const val AUTH_KEY = "com.daldevo.sensor.JourneyUploadingWorker.AUTH_KEY"
        const val PARTNER_NAME_KEY = "com.daldevo.sensor.JourneyUploadingWorker.PARTNER_NAME_KEY"
    }
}
