/*
 * Runs a single journey upload as a WorkManager coroutine worker. buildRequest packages an auth
 * value and a partner name as input data for a one-time request.
 */
package com.quaravik.sensor.app

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import app.journey4.JourneyUploader2

class JourneyUploaderExecutor(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {
    /**
     * Resolved lazily through Koin on first use, which happens inside doWork.
     */
    private val uploader by inject<JourneyUploader2>()

    override suspend fun doWork(): ListenableWorker.Result =
        try {
            uploader.uploadJourneys()
            ListenableWorker.Result.success()
        } catch (_: Exception) {
            ListenableWorker.Result.failure()
        }

    companion object {
        fun buildRequest(
            auth: String,
            partnerName: String,
        ): OneTimeWorkRequest {
            // Both strings are stored under fixed keys that a reader of the input data must match.
            val data =
                Data.Builder()
                    .putString("com.quaravik.sensor.app.AUTH_KEY", auth)
                    .putString("com.quaravik.sensor.app.PARTNER_NAME", partnerName)
                    .build()
            return OneTimeWorkRequest.Builder(JourneyUploaderExecutor::class.java).setInputData(data).build()
        }
    }
}
