package app.permissions

import android.Manifest
import app.device.UserPermissionsChecker

internal class UnrestrictedBatteryPermission(
    private val userPermissionsChecker: UserPermissionsChecker,
    askedPermissions: AskedPermissionsStore,
    private val permissionActivitySupport: PermissionActivitySupport,
    override val requestCode: Int = 33046,
    override val permissionsToAsk: Array<String> = arrayOf(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS),
    shouldRequest: Boolean = true
) : AbstractPermission(
    userPermissionsChecker,
    askedPermissions,
    permissionActivitySupport,
    permissionRequestCode = requestCode,
    permissions = permissionsToAsk,
    shouldRequest = shouldRequest
) {
    override val permissionName: String
        get() = "UnrestrictedBattery"

    /**
     * Grant state follows isBatteryUnrestricted, not the manifest permission listed in
     * permissionsToAsk.
     */
    override val isGranted: Boolean
        get() {
            return userPermissionsChecker.isBatteryUnrestricted()
        }

    /**
     * Overrides the base request, so this step goes through the battery intent or the onboarding
     * error, never the system permission dialog.
     */
    override fun requestFromActivity() {

        if (userPermissionsChecker.isBatteryOptimizationIgnored())
            permissionActivitySupport.requestBatteryOptimizationIgnore()
        else
            permissionActivitySupport.showOnboardingError(33046)
    }

}
