/*
 * Sends a heartbeat for the current user by assembling a HeartbeatSender from collaborators. Most
 * of them are read from the application context, while the beacon tracker and the service-running
 * check are injected, and the app name and SDK level are added. sendHeartbeat is the only public
 * entry: it checks app restrictions, requires a user, and then builds a fresh sender and delegates
 * to it, passing checkDue through unchanged.
 */
package app.di2

import android.content.Context
import android.os.Build
import app.device.AppInfo
import app.device.DevicePermissions
import app.device.PreferenceStore
import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker
import beacon.BeaconConfig
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.UserDoesNotExistYetException
import com.daldevo.sensor.services.QuaravikLocationService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.result.Err
import util.result.Result

/**
 * The given context must implement DataModule, because every data-source accessor casts it and a
 * different context would throw ClassCastException at the first call.
 */
class JourneySyncer(applicationContext: Context) : KoinComponent {

    private val context: Context = applicationContext

    private val devicePermissions : DevicePermissions by inject()
    private val beaconTracker: BeaconTracker by inject()
    private val serviceRunningCheck: ServiceRunningCheck by inject()

    private fun authDataSource(): AuthDataSource {
        // Fetched on each call rather than cached, so a changed auth source on the context is
        // picked up.
        return (context as DataModule).authDataSource
    }

    private fun beaconConfig(): BeaconConfig {
        return beaconTracker.state
    }

    private fun beaconLastSeen(): String {
        return beaconTracker.lastSeenDate
    }

    /**
     * A new HeartbeatSender is built for each sync. Beacon state, last-seen date and whether
     * QuaravikLocationService is running are therefore read at send time, not when this object is
     * created.
     */
    private fun buildHeartbeatSender() = HeartbeatSender(
            loginManager(),
            authDataSource(),
            journeyDataSource(),
            preferences(),
            beaconConfig(),
            beaconLastSeen(),
            permissionsChecker(),
            isLocationServiceEnabled(),
            AppInfo.appName,
            Build.VERSION.SDK_INT.toString()
        )

    private fun journeyDataSource(): JourneyDataSource {
        return (context as DataModule).journeyDataSource
    }

    private fun loginManager(): LoginManager {
        return (context as DataModule).loginManager
    }

    private fun preferences(): PreferenceStore {
        // Creates a new PreferenceStore wrapper on every call instead of reusing the injected one.
        return PreferenceStore(context)
    }

    private fun permissionsChecker(): app.device.UserPermissionsChecker {
        return (context as DataModule).userPermissionsChecker
    }

    private fun isLocationServiceEnabled(): Boolean {
        // Reports whether the service is running at the moment of the call, which is why it is
        // evaluated while the sender is being built.
        return serviceRunningCheck.isServiceRunning(QuaravikLocationService::class.java)
    }

    /**
     * Waits for devicePermissions first. If no user is set yet, it returns an Err and no heartbeat is
     * built or sent.
     */
    suspend fun sendHeartbeat(checkDue: Boolean): Result {
        devicePermissions.checkUnusedAppRestrictions()
        // Checked after the restriction check, so that check runs even when no user exists.
        if (authDataSource().myUser == null) {
            return Err(UserDoesNotExistYetException("The user is not set yet"))
        }
        return buildHeartbeatSender().sendHeartbeat(checkDue)
    }

}
