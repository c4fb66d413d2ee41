/*
 * Fixes the request to READ_PHONE_STATE with code 13039, so callers choose only whether to track.
 * On the rationale path, code 13039 shows the generic dialog, and the tracking event uses the
 * label "State".
 */
package app.permissions

import android.Manifest
import app.device.UserPermissionsChecker

class CallStatePermission(
    userPermissionsChecker: UserPermissionsChecker,
    askedPermissions: AskedPermissionsStore,
    permissionsActivitySupport: PermissionActivitySupport,
    trackEvents : Boolean = true
) : AbstractPermission(
    userPermissionsChecker = userPermissionsChecker,
    askedPermissions = askedPermissions,
    permissionsActivitySupport = permissionsActivitySupport,
    requestCode = 13039,
    permissionsToAsk = arrayOf(Manifest.permission.READ_PHONE_STATE),
    trackEvents = trackEvents
) {

    override fun getPermissionName(): String {
        return "CallState"
    }

}
