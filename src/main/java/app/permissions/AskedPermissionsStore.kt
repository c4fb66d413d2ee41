package app.permissions

/** Remembers, per permission string, whether it was asked for (implemented by PermissionPreferenceStore). */
interface AskedPermissionsStore {
    fun setPermissionGranted(permission: String, granted: Boolean)
    fun get(permission: String): Boolean
}
