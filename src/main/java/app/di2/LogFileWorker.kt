package app.di2

import android.os.Build
import androidx.work.ListenableWorker
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.SendLogFileRequest
import app.device.Preferences
import app.device.UserPermissionsChecker
import beacon.BeaconMonitor
import logging.AppLogger
import app.sensorlog.LogFileManager
import app.journey4.ActivityTransitionHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * beaconId and locationServiceRunning are fixed at construction and logged as they stood then.
 */
class LogFileWorker constructor(
    private val loginManager: LoginManager,
    private val authDataSource: AuthDataSource,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val logFileManager: LogFileManager,
    private val beaconId: Int,
    private val beaconApp: BeaconMonitor,
    private val locationServiceRunning: Boolean,
    private val trackActivityTransitionHub: ActivityTransitionHub

) {
    // Use the active journey recording policy number if there is one.  If not, use the view policy number.
    private val policyNumber = authDataSource.activeJourneyRecordingPolicyNumber ?: authDataSource.viewPolicyNumber

    /**
     * Gets the log file for the current time
     * @return a File object that corresponds to the file, or null
     *
     */
    private fun createLogFile(): File? {
        val currentTime = System.currentTimeMillis()
        // A null return leaves sendDailyLogFile's result false, which asks WorkManager for a
        // retry.
        return logFileManager.createLogArchive(currentTime, 1, includeLastDate = true)
    }

    private fun logPeriodicUpdate(preferenceUtil: Preferences){
        // Update the lastWriteTime and lastUpdateTime of the log file
        val currentTime = System.currentTimeMillis()
        // Both times are set to the same instant.
        logFileManager.lastWriteTime = currentTime
        logFileManager.lastUpdateTime = currentTime

        // This logs policyNumber, which is not the policyNumber field used for the upload.
        val policy = authDataSource.policyNumber
        val device = Build.MODEL + " " + authDataSource.deviceId

        AppLogger.info("PERIODIC-LOG-UPDATE: " +
                "policyNumber: " + policy +
                ", has active journey recording policy: " + authDataSource.ownsActiveJourneyRecordingPolicy +
                ", isLoggedIn: " + authDataSource.isLoggedIn +
                ", device: " + device +
                ", beacon: " + beaconId +
                ", is location service running: " + locationServiceRunning)

        // Get the latest permissions.
        userPermissionsChecker.refreshPermissionFlow()

        // Update the current status of the beacon.
        beaconApp.updateState(preferenceUtil)
        // also logs the trackActivity result without changing it.
        trackActivityTransitionHub.logTrackedTransitions().also {
            AppLogger.info("trackActivityTransitionHub: $it")
        }

        AppLogger.info("PERIODIC-LOG-UPDATE: THE END")
    }

    // Logs periodic updates.
    fun doWork(preferenceUtil: Preferences): ListenableWorker.Result {
        // Returns success whenever logPeriodicUpdate returns; an exception it throws propagates
        // instead.
        logPeriodicUpdate(preferenceUtil)
        return ListenableWorker.Result.success()
    }

    // Sends the daily log file.
    suspend fun sendDailyLogFile(): ListenableWorker.Result {
        AppLogger.info("Starting job to send daily log file job")

        val logFile: File? = createLogFile()
        var result = false

        // Send the log if we actually have a file
        if (logFile != null) {
            val deviceId = authDataSource.deviceId

            // Throws if neither policy source gave a number; this is outside the try, so it
            // escapes instead of becoming a retry.
            val request = SendLogFileRequest(deviceId, policyNumber!!)
            // run on IO dispatchers to hit the network + files API
            withContext(Dispatchers.IO) {
                result = try {
                    val response = loginManager.sendLogFile(request, logFile)
                    // A non-success response and a thrown exception both end as false.
                    ApiClient.isSuccess(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.error("System Error sending log file:  %s", e)
                    false
                }
            }
        }
        // false covers no log file, a non-success response and an exception, and each leads to a
        // retry.
        return if (result) {
            AppLogger.info("Sending log file job successful")
            ListenableWorker.Result.success()
        } else {
            AppLogger.info("Sending log file job failed, will schedule retry")
            // update the WorkManager to indicate that the job failed and worker will be retried automatically
            ListenableWorker.Result.retry()
        }
    }
}
