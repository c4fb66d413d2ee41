/*
 * Runs as a WorkManager job that posts beacon data to the server's sensor/beaconfailedtoconnect
 * path. doWork gathers policy number, device id, beacon id and last-seen date, posts them with the
 * stored auth token, and returns success on a 2xx status or retry otherwise. Dependencies come
 * lazily from Koin; authDataSource is read from the context cast to DataModule. The companion
 * schedules the job under one unique name with REPLACE, so at most one instance is queued, and
 * cancels it by that name.
 */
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
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.ktor.http.isSuccess
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import java.util.concurrent.TimeUnit

class NewBeaconTaskScheduler(private val appContext: Context,
                             params: WorkerParameters
): CoroutineWorker(appContext, params), KoinComponent {

    private val networkService: Lazy<PreferenceStore> =
        lazy(KoinPlatformTools.defaultLazyMode()) { getKoin().get<PreferenceStore>() }
    /**
     * Each Koin lookup runs on first access to value, not at construction.
     */
    private val beaconConfigProvider: Lazy<BeaconTracker> =
        lazy(KoinPlatformTools.defaultLazyMode()) { getKoin().get<BeaconTracker>() }
    /**
     * Evaluated at construction, so a context that is not a DataModule throws ClassCastException
     * there.
     */
    private val authDataSource = (appContext as DataModule).authDataSource
    private val locationProvider: Lazy<BeaconMonitor> =
        lazy(KoinPlatformTools.defaultLazyMode()) { getKoin().get<BeaconMonitor>() }

    companion object {
        fun cancelBeaconJob(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("com.quaravik.sensor.newBeacon")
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
            PolicyNumber = authDataSource.policyNumber,
            DeviceId = authDataSource.deviceId,
            BeaconId = getBeaconConfig().beaconId,
            BeaconLastSeen = getLocationData().getLastSeenDate()
        )
        val jwt = authDataSource.authToken
        val requestToOBS =  ResetPasswordEvent(jwt)
        // The path is appended directly, with no separator added.
        val url = AppConfig.serverUrl + "sensor/beaconfailedtoconnect"
        val response = requestToOBS.post(metaData, url)
        // A null response counts as failure, as does a status outside 2xx.
        if (response != null && response.status.isSuccess()) {
            AppLogger.info("The new beacon request has been successful ${response.status}")
            return Result.success()
        }
        AppLogger.info("The new beacon request has failed ${response?.status}")
        // Retry hands the next attempt to the exponential backoff set at scheduling.
        return Result.retry()
    }
    fun getBeaconConfig(): BeaconTracker {
        return beaconConfigProvider.value
    }

    fun getLocationData(): BeaconMonitor {
        return locationProvider.value
    }

}
