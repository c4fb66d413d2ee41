package app.permissions

/** One step of the permission flow: its request code, how it is asked and how its result is handled (implemented by AbstractPermission). */
interface PermissionState {
    val requestCode: Int

    fun requestPermission(requestPermissionsControl: RequestPermissionsControl)

    fun onRequestPermissionsResult(
        grantResults: IntArray,
        requestPermissionsControl: RequestPermissionsControl,
        after: AfterRequestCallback,
        requestPermissionSupport: RequestPermissionSupport,
    )
}
