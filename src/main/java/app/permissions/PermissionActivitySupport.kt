/*
 * Permission steps call these on the activity. Some show a dialog, others ask the system or open
 * its screens, and a few answer yes-or-no questions: whether to show a rationale, whether this is
 * the initial login, and whether location was requested once.
 */
package app.permissions

/** The activity side of permission requests: system requests, rationale and settings dialogs (implemented by PermissionDialogs). */
interface PermissionActivitySupport {
    fun showPermissionDialog()
    fun showLocationDialog()
    fun showOnboardingError(code: Int)
    fun showBluetoothDialog()
    fun requestBatteryOptimizationIgnore()
    fun requestBluetoothEnable()
    fun isInitialLogin(): Boolean
    fun showStorageDialog()
    fun openAppSettings()
    fun requestPermissionsFromSystem(permissions: Array<String>, requestCode: Int)
    fun shouldShowRationale(permission: String): Boolean
    fun showNotificationDialog()
    fun showCameraDialog()
    fun requestPreciseLocation()
    fun requestBackgroundLocationLegacy()
    fun requestBackgroundLocation()
    fun isLocationRequestedOnce(): Boolean
}
