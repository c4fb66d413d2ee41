/*
 * Carries out the activity-side steps of permission requests on a FragmentActivity. Dialog methods
 * show an alert whose only button just dismisses it, and dismissal opens this app's system
 * settings page. Runtime permissions go to the system through ActivityCompat, while the
 * battery-optimisation and Bluetooth-enable screens go through
 * OnboardingActivity.permissionLauncher as an intent paired with a result code, so those methods
 * and showOnboardingError require the activity to be an OnboardingActivity. PreferenceStore keeps
 * the LOCATION_REQUESTED_ONCE flag and answers INITIAL_LOGIN.
 */
package app.permissions

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.quaravik.sensor.onboarding.OnboardingActivity
import app.device.PermissionChecks
import app.device.PreferenceStore
import app.resources3.StringResourceIds

class PermissionDialogs(
    private val activity: FragmentActivity,
    private val bluetoothManager: PermissionChecks,
    private val preferenceUtil: PreferenceStore
) : PermissionActivitySupport {

    /**
     * The positive button has a null listener, so tapping it just dismisses the dialog and the
     * dismiss listener opens app settings; cancelling with back also dismisses, so settings open
     * either way.
     */
    override fun showPermissionDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.permissionDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.permissionDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)
        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }

    override fun showLocationDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.locationDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.locationDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)
        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }

    /**
     * Passes the code on to OnboardingActivity.denyPermission; UnrestrictedBatteryPermission calls
     * this with 33046.
     */
    override fun showOnboardingError(code: Int) {
        (activity as OnboardingActivity).denyPermission(code)
    }

    override fun showBluetoothDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.bluetoothDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.bluetoothDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)

        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }

    /**
     * Builds a package: URI from this app's package name so the system asks about this app only,
     * and launches it with code 33046, the default request code of UnrestrictedBatteryPermission.
     */
    override fun requestBatteryOptimizationIgnore() {
        val requestIntent = Intent()
            .setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(
                Uri.fromParts("package", activity.packageName, null)
            )
        (activity as OnboardingActivity)
            .permissionLauncher
            .launch(Pair(requestIntent, 33046))
    }

    override fun requestBluetoothEnable() {
        // When the enable request cannot be made, showPermissionDialog is the fallback, whose
        // dismissal opens app settings; otherwise the enable intent is launched with 13044, the
        // code PermissionPlan gives bluetoothEnablePermission.
        val canRequestEnable = bluetoothManager.canRequestBluetoothEnable()
        if (canRequestEnable) {
            val enableBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            (activity as OnboardingActivity)
                .permissionLauncher
                .launch(Pair(enableBluetooth, 13044))
        } else {
            showPermissionDialog()
        }
    }

    override fun isInitialLogin(): Boolean {
        // Reads false when the flag was never stored.
        return preferenceUtil.getBooleanPreference("INITIAL_LOGIN", false)
    }

    override fun showStorageDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.storageDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.storageDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)
        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }

    /**
     * Opens the system details page for this app, reached from each dialog's dismiss listener.
     */
    override fun openAppSettings() {
        activity.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
        )
    }

    override fun requestPermissionsFromSystem(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    override fun shouldShowRationale(permission: String): Boolean {
        return activity.shouldShowRequestPermissionRationale(permission)
    }

    override fun showNotificationDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.notificationDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.notificationDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)
        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }

    /** Asks the system for precise location, and remembers that location was asked for once. */
    override fun requestPreciseLocation() {
        // Stored before the request, so isLocationRequestedOnce reads true even if the user never
        // answers. Code 13037 matches fineLocationPermission in PermissionPlan, so a flow holding
        // PermissionPlan's permissions matches the result to it.
        preferenceUtil.setPreference("LOCATION_REQUESTED_ONCE", true, false)
        requestPermissionsFromSystem(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            13037
        )
    }

    /** Before SDK 31 background location is asked together with precise location. */
    override fun requestBackgroundLocationLegacy() {
        // Sets the same flag and uses the same code 13037 as requestPreciseLocation, so its result
        // also matches fineLocationPermission.
        preferenceUtil.setPreference("LOCATION_REQUESTED_ONCE", true, false)
        requestPermissionsFromSystem(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            13037
        )
    }

    override fun requestBackgroundLocation() {
        // 13042 is the code of backgroundLocationPermission in PermissionPlan; unlike the two
        // methods above, this does not set LOCATION_REQUESTED_ONCE.
        requestPermissionsFromSystem(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), 13042)
    }

    override fun isLocationRequestedOnce(): Boolean {
        // False until requestPreciseLocation or requestBackgroundLocationLegacy has stored the
        // flag.
        return preferenceUtil.getBooleanPreference("LOCATION_REQUESTED_ONCE", false)
    }

    override fun showCameraDialog() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder.setTitle(StringResourceIds.cameraDialogTitle)
        alertDialogBuilder.setMessage(StringResourceIds.cameraDialogMessage)
        alertDialogBuilder.setPositiveButton(StringResourceIds.dialogPositiveButton, null)
        alertDialogBuilder.setOnDismissListener { openAppSettings() }
        alertDialogBuilder.show()
    }
}
