package com.quaravik.sensor.beacon

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.device.AppConfig
import app.device.PreferenceStore
import app.upload.GetNewBeaconMetadata
import app.upload.ResetPasswordEvent
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.DataModule
import androidx.work.WorkManager
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import logging.AppLogger
import xe.x_2
import java.util.concurrent.TimeUnit

/**
 * Worker that posts beacon metadata to the server and asks WorkManager to retry until a post
 * succeeds.
 */
class NewBeaconTaskScheduler(private val appContext: Context,
                             params: WorkerParameters
): CoroutineWorker(appContext, params), org.koin.core.component.KoinComponent {

    private val networkService: Lazy<PreferenceStore> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<PreferenceStore>() }
    private val beaconConfigProvider: Lazy<BeaconTracker> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<BeaconTracker>() }
    /**
     * Requires the application context to implement DataModule, otherwise construction throws
     * ClassCastException.
     */
    private val authDataSource = (appContext as DataModule).getAuthDataSource()
    private val locationProvider: Lazy<BeaconMonitor> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<BeaconMonitor>() }

    companion object {
        fun cancelBeaconJob(context: Context) {
            // Uses the same unique work name as scheduleBeaconJob, so this addresses that job.
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.newBeacon")
        }
        fun scheduleBeaconJob(context: Context) {
            val newBeacon = OneTimeWorkRequest.Builder(NewBeaconTaskScheduler::class.java)
                .addTag("com.quaravik.sensor.newBeacon")
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 2L, TimeUnit.MINUTES)
                .build()

            WorkManager.getInstance(context)
                .enqueueUniqueWork("com.quaravik.sensor.newBeacon", ExistingWorkPolicy.REPLACE, newBeacon)
            AppLogger.info("com.quaravik.sensor.newBeacon job scheduled")
        }

    }

    override suspend fun doWork(): Result {
        val metaData = GetNewBeaconMetadata(
            policyNumber = authDataSource.getPolicyNumber(),
            deviceId = authDataSource.getDeviceId(),
            beaconId = getBeaconConfig().getBeaconId(),
            timeStamp = getLocationData().getTimestamp()
        )
        // Read on every attempt, so each retry sends the current token.
        val jwt = authDataSource.getAuthToken()
        val requestToOBS =  ResetPasswordEvent(jwt)
        // The path is appended with no separator, so serverUrl has to end with a slash.
        val url = AppConfig.serverUrl + "sensor/beaconfailedtoconnect"
        val response = requestToOBS.post(metaData, url)
        // A null response or null value counts as failure, as does a value that fails the check.
        if (response?.g() != null && x_2.b(response.g()!!)) {
            AppLogger.info("The new beacon request has been successful ${response.g()}")
            return Result.success()
        }
        AppLogger.info("The new beacon request has failed ${response?.g()}")
        // Retry makes WorkManager run doWork again later instead of dropping the request.
        return Result.retry()
    }
    fun getBeaconConfig(): BeaconTracker {
        return beaconConfigProvider.value
    }

    fun getLocationData(): BeaconMonitor {
        return locationProvider.value
    }

}
