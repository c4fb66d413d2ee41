package app.permissions

/**
 * A group of runtime permissions asked together, with the state of its rationale card
 * (implemented by app.permission.rationale.BasePermissionRationale).
 */
interface PermissionRationale {
    val permissionsToAsk: List<String>
    var rationaleShown: Boolean
    var rationaleDismissed: Boolean
    var rationaleConfirmed: Boolean
    fun hasPermissionsGranted(): Boolean
    fun reset()
}
