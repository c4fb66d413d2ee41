package app.permissions

/** Drives the permission steps one after another (implemented by PermissionRequestFlow). */
interface RequestPermissionsControl {
    fun finishFlow(granted: Boolean)
    fun askFirstPermission()
    fun onPermissionResult(requestCode: Int, grantResults: IntArray)
    fun nextPermission(currentPermissionType: PermissionState): PermissionState?
    fun askNextPermission(previousPermissionAsked: PermissionState)
    fun continueFlow(permissionType: PermissionState?)
}
