/*
 * Concrete BasePermissionRequest that passes both constructor values straight to the base.
 */
package app.permissions

internal class PermissionRequest(
    private val requestCodeInput: Int,
    private val permissionsToAskInput: Array<String>
) : BasePermissionRequest(requestCodeInput, permissionsToAskInput)
