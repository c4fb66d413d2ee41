/*
 * Starts the location foreground service by sending it an Intent that carries an action, the
 * current LocationServiceConfig and an optional beacon-data flag. startLocationServiceIfRequired
 * decides whether to start at all and then hands off to tellLocationService. tellLocationService
 * fills in the one shared Intent held by this class and posts the start to a Handler, which runs
 * on the main looper by default. The stored config and the shared Intent persist between calls, so
 * each call builds on what earlier calls left.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper

import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.QuaravikLocationService
import com.daldevo.sensor.services.LocationServiceConfig

import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker

import logging.AppLogger

import java.io.IOException

class LocationServiceStarterImpl(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val authDataSource: AuthDataSource,
    private val serviceIntent: ServiceRunningCheck,
    private val context: Context,
    private val intent: Intent,
    private var recordingConfig: LocationServiceConfig,
    private val handler: Handler = Handler(Looper.getMainLooper())
) : ForegroundServiceController {

    /**
     * Uses startForegroundService on API 26 (O) and above, and startService below that. Every
     * exception is logged and swallowed, so the caller never learns that a start failed.
     * ForegroundServiceStartNotAllowedException is an IllegalStateException subclass, so the third
     * catch handles it.
     */
    private fun startForegroundService(intent: Intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: IOException) {
            AppLogger.warn("startLocationService- startForegroundService IOException occurred $e")
        } catch (e: SecurityException) {
            AppLogger.warn("startLocationService- startForegroundService SecurityException occurred $e")
        } catch (e: IllegalStateException) {
            AppLogger.warn("startLocationService- startForegroundService ForegroundServiceStartNotAllowedException occurred $e")
        } catch (e: RuntimeException) {
            AppLogger.warn("startLocationService- startForegroundService RuntimeException occurred $e")
        } catch (e: Exception) {
            AppLogger.warn("startLocationService- startForegroundService Exception occurred $e")
        }
    }

    /**
     * The checks run only when forceStart is set or the service is not running; a running service
     * with forceStart false is left alone. Permissions, login and an active journey-recording
     * policy must then all hold, and beaconDataRowRequired takes the interface default.
     */
    override fun startLocationServiceIfRequired(
        forceStart: Boolean,
        config: LocationServiceConfig?,
        action: String
    ) {
        if (forceStart || (!serviceIntent.isServiceRunning(QuaravikLocationService::class.java))) {
            if (!userPermissionsChecker.hasBasePermissions()) {
                return
            }
            if (!authDataSource.isLoggedIn) {
                return
            }
            if (!authDataSource.ownsActiveJourneyRecordingPolicy) {
                return
            }
            tellLocationService(config, action)
        }
    }

    override fun tellLocationService(
        recordingConfig: LocationServiceConfig?,
        action: String,
        beaconDataRowRequired: Boolean
    ) {
        // The service is told when all three checks pass or when it is already running, so a
        // running service still gets the Intent after permissions, login or policy have been lost.
        val shouldTellService = (userPermissionsChecker.hasBasePermissions() &&
                authDataSource.isLoggedIn &&
                authDataSource.ownsActiveJourneyRecordingPolicy)

        val running = serviceIntent.isServiceRunning(QuaravikLocationService::class.java)
        if (shouldTellService || running) {
            // A null config keeps the last stored one, and that stored config is what gets sent
            // below.
            if (recordingConfig != null && this.recordingConfig != recordingConfig) {
                this.recordingConfig = recordingConfig
            }
            // The Intent is reused across calls, so a flag set by an earlier call must be removed
            // here or it would carry over to later starts.
            if (beaconDataRowRequired) {
                intent.putExtra(
                    "com.daldevo.sensor.services.QuaravikLocationService.BEACON_DATA_ROW_REQUIRED", beaconDataRowRequired
                )
            } else if (intent.hasExtra("com.daldevo.sensor.services.QuaravikLocationService.BEACON_DATA_ROW_REQUIRED")) {
                intent.removeExtra("com.daldevo.sensor.services.QuaravikLocationService.BEACON_DATA_ROW_REQUIRED")
            }
            // The extras are set now, but the start runs later on the handler's looper (main by
            // default), so a copy of the Intent and config taken now is what this post sends.
            intent.apply {
                this.action = action
                putExtra("com.quaravik.LocationServiceConfig.KEY", this@LocationServiceStarterImpl.recordingConfig)
            }
            val startIntent = Intent(intent)
            val postedConfig = this.recordingConfig
            handler.post {
                AppLogger.warn("We will be telling LocationService wake trigger : ${postedConfig.wakeTrigger} action: $action")
                startForegroundService(startIntent)
            }
        }
    }
}
