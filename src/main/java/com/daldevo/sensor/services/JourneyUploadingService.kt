/*
 * Runs a scheduled job that uploads pending journeys and keeps the job open until the pending list
 * is empty or an upload fails. onStartJob registers a broadcast receiver, then launches the upload
 * on an IO coroutine. Both the coroutine and the receiver callbacks check the pending list and
 * call completeJob. receiverRegistered is the shared guard, so jobFinished and unregisterReceiver
 * run at most once per start, whichever path gets there first.
 */
package com.daldevo.sensor.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.IntentFilter
import com.daldevo.sensor.receiver.UploadDoneReceiver
import app.journey.JourneyRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.journey4.JourneyUploader2

class JourneyUploadingService : JobService(), KoinComponent {
    /**
     * Kept so that completeJob can pass it to jobFinished later.
     */
    private var jobParams: JobParameters? = null

    /**
     * This flag is set in onStartJob and cleared by completeJob or onStopJob. Checking it avoids
     * unregistering a receiver that is no longer registered, which Android rejects.
     */
    private var receiverRegistered = false

    private val journeyRepository: JourneyRepository by inject()

    private val uploader: JourneyUploader2 by inject()

    private val uploadDoneFilter =
        IntentFilter("com.daldevo.sensor.services.QuaravikLocationService.ACTION_JOURNEY_UPLOADED")
    /**
     * On success or a bad journey, the callback re-reads the pending list and finishes the job
     * only when nothing is left. A failed upload finishes the job at once.
     */
    private val uploadDoneReceiver = UploadDoneReceiver(object : UploadDoneReceiver.Callback {
        override fun onSuccess() {
            CoroutineScope(Dispatchers.IO).launch {
                val remainingJourneys = journeyRepository.getPendingJourneys()
                if (remainingJourneys.isEmpty()) {
                    // The job completes on the main thread, as it does on the coroutine's own path
                    // in onStartJob.
                    withContext(Dispatchers.Main) { completeJob() }
                }
            }
        }

        override fun onBadJourney() {
            CoroutineScope(Dispatchers.IO).launch {
                val remainingJourneys = journeyRepository.getPendingJourneys()
                if (remainingJourneys.isEmpty()) {
                    withContext(Dispatchers.Main) { completeJob() }
                }
            }
        }

        override fun onUploadFailed() {
            logMessage("onUploadFail")
            completeJob()
        }
    })

    private fun completeJob() {
        // This check makes the method safe to call more than once. Later calls from the receiver
        // or the coroutine, or calls after onStopJob, do nothing.
        if (!receiverRegistered) return
        receiverRegistered = false
        // Passing false means the job is not rescheduled.
        jobFinished(jobParams, false)
        unregisterReceiver(uploadDoneReceiver)
    }

    private fun logMessage(message: String) {
        AppLogger.log("JourneyUploadingService:: $message")
    }

    override fun onStartJob(jobParams: JobParameters?): Boolean {
        this.jobParams = jobParams
        // The receiver is registered before the upload starts, so a broadcast sent during the
        // upload is not missed.
        registerReceiver(uploadDoneReceiver, uploadDoneFilter)
        receiverRegistered = true

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val uploadSuccess = uploader.uploadJourneys()
                withContext(Dispatchers.Main) {
                    if (uploadSuccess) {
                        // If journeys remain, the job stays open and a receiver callback finishes
                        // it later.
                        val remainingJourneys = journeyRepository.getPendingJourneys()
                        // No journeys left to upload, so end the job straight away.
                        if (remainingJourneys.isEmpty()) {
                            completeJob()
                        }
                    } else {
                        logMessage("Upload failed.")
                        completeJob()
                    }
                }
            } catch (e: Exception) {
                logMessage("Upload error: ${e.message}")
                completeJob()
            }
        }

        // Returning true tells the scheduler that work continues in the background until
        // jobFinished is called.
        return true
    }

    override fun onStopJob(jobParams: JobParameters?): Boolean {
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(uploadDoneReceiver)
        }
        // Returning true asks the scheduler to reschedule the interrupted job.
        return true
    }
}
