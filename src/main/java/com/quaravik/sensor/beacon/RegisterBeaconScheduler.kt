/*
 * Registers a beacon for a policy as a WorkManager job that waits for network. The companion
 * serializes the beacon config to JSON and passes it with the policy number as input data,
 * enqueued under one unique name with REPLACE. doWork fails at once if the user is logged out,
 * decodes the config, calls loginManager.registerBeacon, and returns success only when it returns
 * true; otherwise WorkManager retries after an exponential backoff starting at 30 seconds.
 */
package com.quaravik.sensor.beacon

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import beacon.BeaconConfig
import com.google.gson.Gson
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.LoginManager
import java.util.concurrent.TimeUnit
import androidx.work.WorkManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import logging.AppLogger

class RegisterBeaconScheduler(appContext: Context, params: WorkerParameters): CoroutineWorker(appContext, params) {
    /**
     * A getter, so the cast and lookup run on every access.
     */
    private val authDataSource: AuthDataSource
        get() = (applicationContext as DataModule).authDataSource
    private val loginManager: LoginManager
        get() = (applicationContext as DataModule).loginManager
    companion object {
        fun cancelRegistrationJob(context: Context) {
            AppLogger.debug("Beacon has been registered, canceling the WorkManager job")
            // Cancels by tag, which carries the same string as the unique name.
            WorkManager.getInstance(context).cancelAllWorkByTag("com.quaravik.sensor.beaconRegistration")
        }

        fun scheduleRegistrationJob(context: Context, beacon: BeaconConfig, activeJourneyRecordingPolicyNumber: String) {
            AppLogger.info("setupBeaconRegistrationJob")

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Data holds only simple values, so the config travels as a JSON string and is decoded
            // in doWork.
            val data = Data.Builder()
                .putString("beaconConfig", Gson().toJson(beacon))
                .putString("policyNumber", activeJourneyRecordingPolicyNumber)
                .build()
            val registerBeaconJob = OneTimeWorkRequest.Builder(RegisterBeaconScheduler::class.java)
                .addTag("com.quaravik.sensor.beaconRegistration")
                .setInitialDelay(0L, TimeUnit.SECONDS)
                .setInputData(data) // Provide the BeaconConfig and policyNumber
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork("com.quaravik.sensor.beaconRegistration", ExistingWorkPolicy.REPLACE, registerBeaconJob)
        }
    }
    override suspend fun doWork(): Result {

        AppLogger.info("Attempting to run RegisterBeaconScheduler ")
        if (!authDataSource.isLoggedIn) {
            AppLogger.warn("User logged out canceling beacon registration WorkManager")
            // Failure ends the job without further retries.
            return Result.failure()
        }

        val beaconConfig = inputData.getString("beaconConfig")
        val policyNumber = inputData.getString("policyNumber")

        // A missing beaconConfig decodes to null, and the !! below then throws.
        val entity: BeaconConfig? = Gson().fromJson(beaconConfig, BeaconConfig::class.java)
        // A missing policy number ends the job as success, so it is not retried.
        if (policyNumber == null) { return Result.success() }
        val hasSucceeded = loginManager.registerBeacon(policyNumber, entity!!)
        AppLogger.info("The beacon registration was attempted, hasSucceeded: $hasSucceeded")
        // Any result other than true schedules a retry.
        return when {
            hasSucceeded == true -> { Result.success() }
            else -> { Result.retry() }
        }
    }
}
