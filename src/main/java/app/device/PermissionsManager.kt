/*
 * Combines low-level checks from DevicePermissions and BluetoothStateProvider into readiness
 * answers, a permissions map that varies by API level, and a text report. Most methods delegate
 * directly or chain checks with short-circuiting &&, so later checks are skipped once one fails.
 * The map is used by getPermissionsMap, by the analytics event in logPermissions and by the report
 * text. refreshPermissionFlow is the only writer of permissionFlow. Several checks are open, and
 * overriding one also changes the map and every composite result that calls it.
 */
package app.device

import analytics.Analytics
import android.Manifest
import android.os.Build
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger

/**
 * Manage permissions and return the app's permissions state
 *
 * @property userPermissions DevicePermissions
 * @property bluetoothManager BluetoothStateProvider
 * @property permissionFlow MutableStateFlow<Boolean>
 * @constructor
 */
open class PermissionsManager(
    private val userPermissions: DevicePermissions,
    private val bluetoothManager: BluetoothStateProvider
) : UserPermissionsChecker {

    /**
     * Starts false until refreshPermissionFlow first runs; afterwards it holds the inverse of
     * tracking readiness.
     */
    private val permissionFlow = MutableStateFlow(false)

    companion object

    /**
     * Build a map of all relevant permissions using a HashMap,
     * keyed by the permission name
     *
     * @return HashMap<String, Boolean>
     */
    private fun buildPermissionsMap(androidApiSdk: Int): HashMap<String, Boolean> {
        // Rebuilt on every call, so each check queries the system afresh. The branch on
        // androidApiSdk adds keys for each version. API 29 (Q) adds background location, activity
        // recognition, Bluetooth permission and background restriction. API 31 (S) and above
        // report BluetoothConnectPermission instead of BluetoothPermission. Levels below O fall to
        // else and get only BluetoothPermission.
        return hashMapOf("PowerSavingIsOff" to isPowerSaveModeOff()).apply {
            put("CallState", hasPhoneStatePermission())
            put("LocationPrecise", hasFineLocation())
            put("LocationEnabledOnDevice", isLocationEnabled())
            put("DeviceHasBluetooth", hasBluetoothHardware())
            put("BluetoothEnabledOnDevice", isBluetoothEnabled())
            put("BatteryOptimisationsIgnored", isBatteryOptimisationIgnored())
            put("PushNotification", hasPushNotifications())
            put("isSpecificNotificationChannelON", isNotificationChannelOn())
            put("AppHibernationDisabled", isAppHibernationDisabled())
            put ("AccelerometerEnabled", isAccelerometerEnabled())
            put("GyroscopeEnabled", isGyroscopeEnabled())
            when (androidApiSdk) {
                in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1 -> {
                    put("BluetoothPermission", hasBluetoothPermission())
                }
                Build.VERSION_CODES.P -> {
                    put("BluetoothPermission", hasBluetoothPermission())
                    put("BackgroundBatteryRestrictedOff", isBackgroundUnrestricted())
                }
                in Build.VERSION_CODES.Q..Build.VERSION_CODES.R -> {
                    // This inner check uses the real Build.VERSION.SDK_INT rather than the passed
                    // level. If the two differ, only the background-restriction key is added in
                    // this branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put("LocationBackground", hasBackgroundLocationPermission())
                        put("ActivityRecognition", hasActivityRecognitionPermission())
                        put("BluetoothPermission", hasBluetoothPermission())
                    }
                    put("BackgroundBatteryRestrictedOff", isBackgroundUnrestricted())
                }
                in Build.VERSION_CODES.S..Int.MAX_VALUE -> {
                    put("BackgroundBatteryRestrictedOff", isBackgroundUnrestricted())
                    put("BluetoothConnectPermission", hasBluetoothConnectPermission())
                }
                else -> put("BluetoothPermission", hasBluetoothPermission())
            }
        }
    }

    /**
     * Returns a summary of all items within the permissions map
     *
     * @return [String]
     */
    private fun buildSummaryText(): String {
        val sb = StringBuilder("")

        // The entries come out in HashMap iteration order, not in the order they were put.
        for ((k, v) in buildPermissionsMap(DeviceUtils.getSdkVersion())) {
            sb.append("$k: $v, ")
        }

        // Each entry appended "key: value, ", so dropLast(2) removes the final separator; an empty
        // map gives an empty string.
        return sb.toString().dropLast(2)
    }

    /**
     * Check if the location permissions are OK for tracking
     *
     * @param androidApiSdk Int
     * @return Boolean
     */
    private fun hasLocationPermissions(androidApiSdk: Int): Boolean {
        // From API 29 (Q), background location is required as well as fine location; below that,
        // fine location alone is enough.
        return when {
            androidApiSdk >= Build.VERSION_CODES.Q -> (hasBackgroundLocationPermission() && hasFineLocation())
            else -> hasFineLocation()
        }
    }

    /**
     * Check whether notification permission is granted or rights can be assumed (Android API < 33)
     *
     * @return Boolean
     */
    private fun isNotificationPermissionOk() =
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.TIRAMISU) hasPostNotificationsPermission() else true

    /**
     * Readiness requires both the core permissions and the device-wide location switch being on.
     */
    private fun isReadyForTracking(androidApiSdk: Int): Boolean {
        return hasCoreTrackingPermissions(androidApiSdk) && isLocationEnabled()
    }

    private fun hasCoreTrackingPermissions(androidApiSdk: Int): Boolean {
        return when {
            androidApiSdk >= Build.VERSION_CODES.Q -> {
                // Q and above also require activity recognition. Both branches need base location,
                // phone state, background allowance and full Bluetooth readiness, which covers
                // hardware, the enabled switch and permissions.
                hasBasePermissions() && hasPhoneStatePermission() && isBackgroundAllowed() && hasActivityRecognitionPermission() && hasBluetoothPermissions()
            }
            else -> hasBasePermissions() && hasPhoneStatePermission() && isBackgroundAllowed() && hasBluetoothPermissions()
        }
    }

    /**
     * Log all the app's current permission states
     *
     * @param androidApiSdk Int
     */
    private fun logPermissionsState(androidApiSdk: Int) {
        val permissions = buildPermissionsMap(androidApiSdk)
        // Sends the whole freshly built map as the event's parameters.
        Analytics.logEvent("Permissions state", permissions)
    }

    override fun getPermissionsMap() = buildPermissionsMap(DeviceUtils.getSdkVersion())

    open fun hasBluetoothHardware() = bluetoothManager.isBluetoothSupported()

    override fun logPermissions() = logPermissionsState(DeviceUtils.getSdkVersion())

    /**
     * Negates the power-save flag so that true matches the PowerSavingIsOff key in the map.
     */
    override fun isPowerSaveModeOff() = !userPermissions.isPowerSaveMode2()

    open fun isAppHibernationDisabled() = userPermissions.isHibernating()

    open fun isNotificationChannelOn(): Boolean = userPermissions.isNotificationChannelEnabled()

    override fun isAccelerometerEnabled() = userPermissions.isAccelerometerAvailable()

    override fun isGyroscopeEnabled() = userPermissions.isGyroscopeAvailable()

    /**
     * Check whether basic permissions are OK for foreground tracking
     *
     * @return Boolean
     */
    override fun isForegroundLocationReady(): Boolean = (hasBasePermissions() && isLocationEnabled())

    /**
     * Evaluates the same condition as isForegroundLocationReady.
     */
    override fun isLocationServiceReady() = hasBasePermissions() && isLocationEnabled()

    /**
     * Uses the real Build.VERSION.SDK_INT, while the other version checks go through
     * DeviceUtils.getSdkVersion().
     */
    override fun hasBasePermissions() = hasLocationPermissions(Build.VERSION.SDK_INT)

    override fun hasFineLocation(): Boolean = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun hasBackgroundLocationPermission(): Boolean = hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    open fun hasBluetoothPermission() = hasPermission(Manifest.permission.BLUETOOTH)

    override fun hasPhoneStatePermission() = hasPermission(Manifest.permission.READ_PHONE_STATE)

    /**
     * Below API 33 (Tiramisu) there is no runtime notification permission to check, so the result
     * is true.
     */
    override fun hasPostNotificationsPermission(): Boolean {
        return if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.TIRAMISU) hasPermission(Manifest.permission.POST_NOTIFICATIONS) else true
    }

    override fun hasActivityRecognitionPermission() = hasPermission(Manifest.permission.ACTIVITY_RECOGNITION)

    /**
     * Below API 31 (S) this runtime permission does not exist, so the check passes.
     */
    open fun hasBluetoothScanPermission(): Boolean {
        return if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.S) hasPermission(Manifest.permission.BLUETOOTH_SCAN) else true
    }

    /**
     * Below API 31 (S) this runtime permission does not exist, so the check passes.
     */
    override fun hasBluetoothConnectPermission(): Boolean {
        return if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.S) hasPermission(Manifest.permission.BLUETOOTH_CONNECT) else true
    }

    /**
     * From S, connect and scan permissions are needed; before S, the legacy BLUETOOTH permission
     * is needed. Hardware and the enabled switch are checked first in both cases.
     */
    override fun hasBluetoothPermissions(): Boolean {
        return when {
            DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.S -> {
                hasBluetoothHardware() && isBluetoothEnabled() && hasBluetoothConnectPermission() && hasBluetoothScanPermission()
            }
            else -> hasBluetoothHardware() && isBluetoothEnabled() && hasBluetoothPermission()
        }
    }

    /**
     * Allowed when the app is not background restricted, or else when battery optimisation is
     * ignored for it. For example, a restricted app whose optimisation is ignored still gets true.
     */
    override fun isBackgroundAllowed() = !userPermissions.isBackgroundRestricted2()
            || userPermissions.isBatteryOptimizationIgnored()

    override fun isBluetoothEnabled() = bluetoothManager.isBluetoothEnabled()

    /**
     * Builds the summary twice, once for the log and once for the return value. Every check
     * therefore runs twice, and the two texts can differ if a state changes in between.
     */
    override fun getPermissionsReport(): String {
        AppLogger.logInfo(buildSummaryText())
        return buildSummaryText()
    }

    override fun getPermissionFlow() = permissionFlow

    /**
     * Stores the negated readiness, so the flow holds true when something is missing.
     * MutableStateFlow.update applies atomically, and collectors see no new emission when the
     * value is unchanged.
     */
    override fun refreshPermissionFlow(): Boolean {
        val isReady = isReadyForTracking(DeviceUtils.getSdkVersion())
        getPermissionFlow().update { !isReady }

        return isReady
    }

    /**
     * Needs foreground location readiness plus Bluetooth. Unlike isReadyForTracking, it does not
     * check phone state, activity recognition or background allowance.
     */
    override fun isReadyForBackgroundTracking() = isForegroundLocationReady() && hasBluetoothPermissions()

    /**
     * Exact complement of isBackgroundRestricted; both read the same underlying call.
     */
    override fun isBackgroundUnrestricted() = !userPermissions.isBackgroundRestricted2()

    override fun isBackgroundRestricted() = userPermissions.isBackgroundRestricted2()

    override fun isLocationEnabled() = userPermissions.isLocationEnabled()

    override fun isBatteryOptimisationIgnored() = userPermissions.isBatteryOptimizationIgnored()

    open fun hasPushNotifications() = userPermissions.areNotificationsEnabled()

    /**
     * Gives the same result as hasPostNotificationsPermission, since both apply the API 33 gate.
     */
    override fun isNotificationPermissionGranted() = isNotificationPermissionOk()

    /**
     * Every has...Permission check in this class goes through here to DevicePermissions, so an
     * override changes all of them.
     */
    override fun hasPermission(permissionType: String) = userPermissions.hasPermission(permissionType)
}
