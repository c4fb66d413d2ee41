package app.permission.rationale

/** The rationale shown for a permission (implemented by PermissionRationaleRegistry). */
interface PermissionRationaleFactory {
    fun getRationale(permission: String): PermissionRationale
}
