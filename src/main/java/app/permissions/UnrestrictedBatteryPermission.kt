/*
 * Battery-optimisation entry for the permission machinery: granted means background-unrestricted,
 * and asking opens the system's ignore-optimisations request through the activity support.
 * shouldRequest reaches the base as trackEvents.
 */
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
    requestCode = requestCode,
    permissionsToAsk = permissionsToAsk,
    trackEvents = shouldRequest
) {
    override fun getPermissionName(): String = "UnrestrictedBattery"

    /**
     * Grant state follows isBackgroundUnrestricted, not the manifest permission listed in
     * permissionsToAsk.
     */
    override fun isGranted(): Boolean {
        return userPermissionsChecker.isBackgroundUnrestricted()
    }

    override fun requestFromActivity() {

        // Uses isBatteryOptimisationIgnored rather than isGranted's check: when optimisation is
        // already ignored, no screen opens and showOnboardingError gets 33046, also this class's
        // default request code.
        if (!userPermissionsChecker.isBatteryOptimisationIgnored())
            permissionActivitySupport.requestBatteryOptimizationIgnore()
        else
            permissionActivitySupport.showOnboardingError(33046)
    }

}
