/*
 * Two checks return a Play services Task for the location settings, one from an Activity and one
 * from any Context.
 */
package app.permissions

import android.app.Activity
import android.content.Context
import app.device.UserPermissionsChecker
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task

/** Checks and resolves the device's location settings (implemented by LocationSettingsHelper). */
interface LocationServiceStarter {
    fun resolveLocationSettings()
    fun checkLocationSettings(activity: Activity): Task<LocationSettingsResponse?>
    /**
     * The permission flow passes its control, its current step, which may be null, and the
     * permissions checker.
     */
    fun requestLocationSettings(requestPermissionsControl: RequestPermissionsControl, permissionState: PermissionState?, userPermissionsChecker: UserPermissionsChecker)
    fun checkLocationSettingsForContext(context: Context): Task<LocationSettingsResponse?>
}
