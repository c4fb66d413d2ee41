/*
 * Describes activity recognition for the shared permission machinery: one manifest permission
 * under request code 13040, reported as ActivityRecognition, with shouldRequest handed to the base
 * class.
 */
package app.permissions

import android.Manifest
import app.device.UserPermissionsChecker

class ActivityRecognitionPermission(
    userPermissionsChecker: UserPermissionsChecker,
    askedPermissions: AskedPermissionsStore,
    permissionsActivitySupport: PermissionActivitySupport,
    shouldRequest: Boolean = true
) : AbstractPermission
    (
    userPermissionsChecker,
    askedPermissions,
    permissionsActivitySupport,
    13040,
    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), shouldRequest) {
    override fun getPermissionName(): String = "ActivityRecognition"
}
