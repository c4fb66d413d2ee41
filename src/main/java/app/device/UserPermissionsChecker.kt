/*
 * Collects the yes/no checks that decide whether background tracking can run. Alongside them it
 * offers a map and a text report of permission states, and a mutable StateFlow for observers.
 * Several members, such as isLocationEnabled, hasPermission and isBluetoothEnabled, share names
 * with DevicePermissions and BluetoothStateProvider. This interface extends neither of them, so an
 * implementation answers them on its own.
 */
package app.device

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's permission and device-state checks (implemented by PermissionsManager).
 */
interface UserPermissionsChecker {
    fun getPermissionsMap(): HashMap<String, Boolean>
    fun logPermissions()
    fun isPowerSaveModeOff(): Boolean
    fun isAccelerometerEnabled(): Boolean
    fun isGyroscopeEnabled(): Boolean
    fun isForegroundLocationReady(): Boolean
    fun isLocationServiceReady(): Boolean
    /**
     * hasBasePermissions sits beside the individual permission checks; the interface leaves which
     * of them it covers to the implementation.
     */
    fun hasBasePermissions(): Boolean
    fun hasFineLocation(): Boolean
    fun hasBackgroundLocationPermission(): Boolean
    fun hasPhoneStatePermission(): Boolean
    fun hasPostNotificationsPermission(): Boolean
    fun hasActivityRecognitionPermission(): Boolean
    fun hasBluetoothConnectPermission(): Boolean
    fun hasBluetoothPermissions(): Boolean
    fun isBackgroundAllowed(): Boolean
    fun isBluetoothEnabled(): Boolean
    fun getPermissionsReport(): String
    /** Holds true while the app is not ready for tracking; refreshPermissionFlow updates it. */
    fun getPermissionFlow(): MutableStateFlow<Boolean>
    fun refreshPermissionFlow(): Boolean
    fun isReadyForBackgroundTracking(): Boolean
    fun isBackgroundUnrestricted(): Boolean
    fun isBackgroundRestricted(): Boolean
    fun isLocationEnabled(): Boolean
    fun isBatteryOptimisationIgnored(): Boolean
    fun isNotificationPermissionGranted(): Boolean
    fun hasPermission(permissionType: String): Boolean
}
