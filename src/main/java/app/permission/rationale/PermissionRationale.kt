/*
 * Describes a rationale screen: which permissions it covers and the resource ids of its title,
 * message and image.
 */
package app.permission.rationale

sealed class PermissionRationale {
    abstract  val title: Int
    abstract val explanationMessage: Int
    abstract val rationaleImage: Int
    abstract val permissionString: Array<String>


    /**
     * Because permissionString is an Array, data-class equality and hashing compare it by
     * identity, not by contents.
     */
    data class PermissionRationaleState(
        override val permissionString: Array<String>,
        override val title: Int,
        override val explanationMessage: Int,
        override val rationaleImage: Int
        ) : PermissionRationale()

    /**
     * Adds one flag, false unless set; the registry builds it without setting the flag.
     */
    data class BackgroundLocationPermissionRationale(
        override val permissionString: Array<String>,
        override val title: Int,
        override val explanationMessage: Int,
        override val rationaleImage: Int,
        val hasTakenUserToLocationPermission: Boolean = false
        ) : PermissionRationale()
}
