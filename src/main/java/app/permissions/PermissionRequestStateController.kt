package app.permissions

import app.permission.rationale.BasePermissionRationale

/** The permission rationales that apply to an SDK version (implemented by PermissionTypeProvider). */
interface PermissionRequestStateController {
    fun permissionTypesForVersion(sdkVersion: Int): List<BasePermissionRationale>
}
