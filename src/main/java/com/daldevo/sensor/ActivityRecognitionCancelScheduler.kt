/*
 * Sends a broadcast to ActivityRecognitionEndReceiver after a delay, as a WorkManager job.
 * schedule picks the delay, enqueues one request under a unique name and replaces any earlier
 * request, so each call restarts the countdown. When the delay expires, doWork builds a
 * PendingIntent for the receiver and fires it.
 */
package com.daldevo.sensor

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.daldevo.sensor.beacon.ActivityRecognitionEndReceiver
import app.device.DeviceStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class ActivityRecognitionCancelScheduler(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    /**
     * The context comes from Koin rather than the appContext that WorkManager passes in, so a
     * Context must be registered in the Koin graph before this worker runs.
     */
    private val context: Context by inject()

    override suspend fun doWork(): Result {
        val intent = Intent(context, ActivityRecognitionEndReceiver::class.java)
        // With FLAG_UPDATE_CURRENT, the same receiver intent and request code 4521 yield one
        // shared PendingIntent whose extras are refreshed, rather than a new one each run.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            4521,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        pendingIntent.send()
        return Result.success()
    }

    companion object {
        fun schedule(workManager: WorkManager, deviceInfo: DeviceStore) {
            // A registered device waits 50 minutes and any other device waits 30.
            val delayMinutes = if (deviceInfo.isRegistered()) 50L else 30L

            val request = OneTimeWorkRequest.Builder(ActivityRecognitionCancelScheduler::class.java)
                .addTag("com.quaravik.sensor.activityrecognitioncancel")
                .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                .build()

            // REPLACE cancels a request that is still pending under this name, so calling schedule
            // at minute 20 of a 30-minute wait fires 30 minutes after that call.
            workManager.enqueueUniqueWork(
                "com.quaravik.sensor.activityrecognitioncancel",
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}
