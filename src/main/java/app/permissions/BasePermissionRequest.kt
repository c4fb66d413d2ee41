/*
 * Holds a request code and the permission strings asked under it.
 */
package app.permissions

abstract class BasePermissionRequest(
    val requestCode: Int,
    val permissionsToAsk: Array<String>
)
