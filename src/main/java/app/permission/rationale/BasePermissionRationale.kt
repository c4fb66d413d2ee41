/*
 * Holds the permissions a rationale asks for, tests them through a UserPermissionsChecker, and
 * tracks whether the rationale was shown, dismissed or confirmed; reset clears all three flags.
 */
package app.permission.rationale

import app.device.UserPermissionsChecker
import app.permissions.PermissionRationale

sealed class BasePermissionRationale(
    val userPermissionsChecker: UserPermissionsChecker,
    override val permissionsToAsk: List<String>
) :
    PermissionRationale {
    override var rationaleShown: Boolean = false
    override var rationaleDismissed: Boolean = false
    override var rationaleConfirmed: Boolean = false
    /**
     * Returns true only if every listed permission is granted, and true for an empty list; for
     * example, [granted, denied] yields false.
     */
    override fun hasPermissionsGranted(): Boolean {
        var permissionsGranted = true
        for (permission in permissionsToAsk) {
            // Every permission is checked; the result stays false once one is not granted
            if (!userPermissionsChecker.hasPermission(permission) || !permissionsGranted) {
                permissionsGranted = false
            }
        }
        return permissionsGranted
    }


    override fun reset() {
        rationaleShown = false
        rationaleDismissed = false
        rationaleConfirmed = false

    }
}
