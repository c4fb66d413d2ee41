/*
 * Decides whether the sensor may start on its own and starts it ahead of the permission screen.
 * The automatic-start check needs an owned active journey recording policy, a logged-in user and
 * missing base permissions. The start path never forces a start and passes the beacon range to the
 * wake controller.
 */
package app.screens

import android.content.Context
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.SensorWakeController
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SensorStartController(
    private val authDataSource: AuthDataSource,
    private val startSensor: SensorWakeController,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val beaconApp: BeaconMonitor,
    private val trackingUtil: AnalyticsService,
    private val beaconUtil: BeaconTracker
) : KoinComponent {

    /**
     * Resolved from Koin on first access through inject(), not when the controller is constructed.
     */
    private val authLazy: Lazy<PreferenceStore> = inject()

    /**
     * The checks short-circuit left to right, so hasBasePermissions and isLoggedIn are read only
     * when the policy is owned.
     */
    fun canStartSensorAutomatically(): Boolean {
        return authDataSource.ownsActiveJourneyRecordingPolicy
                && !userPermissionsChecker.hasBasePermissions()
                && authDataSource.isLoggedIn
    }

    fun startSensorForPermissionScreen(appContext: Context) {
        AppLogger.log("Starting sensor from main activity before showing permission screen")
        // No forced start from here; a running service is restarted only while the beacon is not in
        // range.
        startSensor.startSensorIfRequired(
            force = false,
            ignoreServiceCheck = !beaconApp.isBeaconInRange()
        )
    }
}
