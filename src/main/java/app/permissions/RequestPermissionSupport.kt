package app.permissions

/** The permission steps for an SDK version and how each is requested (implemented by PermissionPlan). */
interface RequestPermissionSupport {
    fun permissionsForVersion(sdkVersion: Int): Array<PermissionState>
    fun requestPermissions(requestPermissionsControl: RequestPermissionsControl, permissionState: PermissionState?)
}
