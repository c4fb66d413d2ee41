package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.HeartbeatRequest
import com.quaravik.sensor.basedata.HeartbeatRunTooOftenException
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import app.device.Preferences
import app.device.UserPermissionsChecker
import beacon.BeaconConfig
import logging.AppLogger
import util.result.Err
import util.result.Result
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

// This class is used to send the Heartbeat data.
class HeartbeatSender(
    private val loginManager: LoginManager,
    private val authDataSource: AuthDataSource,
    journeyDataSource: JourneyDataSource,
    private val prefsUtil: Preferences,
    beaconConfig: BeaconConfig,
    beaconLastSeen: String,
    userPermissionsChecker: UserPermissionsChecker,
    journeyRecordingActive: Boolean,
    versionName: String,
    osVersion: String
) {
    private val heartbeatVersion = 2
    /**
     * Built once at construction, so the counts, login status and last-opened value are taken then
     * and the same snapshot is sent on every sendHeartbeat call.
     */
    private val heartbeatRequest = HeartbeatRequest(
        authDataSource.deviceId,
        beaconConfig.beaconId,
        beaconLastSeen,
        -1,
        journeyDataSource.countUnsyncedJourneys(),
        journeyDataSource.countFailedJourneys(),
        authDataSource.emailAddress,
        authDataSource.policyNumber,
        userPermissionsChecker.refreshPermissionFlow(),
        authDataSource.ownsActiveJourneyRecordingPolicy,
        journeyRecordingActive,
        null,
        versionName,
        heartbeatVersion,
        osVersion,
        userPermissionsChecker.getPermissionsReport(),
        authDataSource.loggedInStatus.ordinal,
        prefsUtil.getStringPreference("LAST_OPENED_APP", "0000-00-00T00:00:00Z")
    )

    /**
     * Only the checkDue argument gates sending; the constructor's journeyRecordingActive only goes
     * into the request body.
     */
    private fun isHeartbeatDue(checkDue: Boolean, prefs: Preferences): Boolean {
        if (!checkDue) {
            return true
        }

        // With no stored time the default 0 makes the gap huge, so the first checked heartbeat is
        // always due.
        val lastHeartbeatTime = prefs.getPreference("com.quaravik.sensor.lastheartbeattime", 0L)
        // Strictly greater: sent at 10:00, a checked call at 12:00 next day (exactly 26h) is
        // refused, at 12:01 it is sent.
        return System.currentTimeMillis() - lastHeartbeatTime > TimeUnit.HOURS.toMillis(26)
    }

    // Send the heartbeat. When checkDue is true it is only sent if the last one was sent more than 26 hours ago,
    // otherwise a HeartbeatRunTooOftenException error is returned.
    suspend fun sendHeartbeat(checkDue: Boolean): Result {
        if (!isHeartbeatDue(checkDue, prefsUtil)) {
            return Err(
                HeartbeatRunTooOftenException(
                    "Heartbeat is run too often, last time run " +
                        prefsUtil.getPreference("com.quaravik.sensor.lastheartbeattime", 0L)
                )
            )
        }

        // Stored before sending, so a failed send still counts and blocks checked calls for the
        // next 26 hours.
        prefsUtil.setPreference("com.quaravik.sensor.lastheartbeattime", System.currentTimeMillis())

        // Cancellation is rethrown; any other exception becomes Err(IOException) carrying the cause.
        return try {
            loginManager.sendHeartbeat(heartbeatRequest)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("Error sending heartbeat:  %s", e)
            Err(IOException(e))
        }
    }
}
