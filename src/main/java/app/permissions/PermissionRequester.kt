package app.permissions

/** Requests the queued permissions (implemented by PermissionRequestQueue). */
interface PermissionRequester {
    fun requestAll()
    fun hasPending(): Boolean
}
