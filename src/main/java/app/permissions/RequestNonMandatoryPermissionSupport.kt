package app.permissions

/** The permission requests that are offered but not needed for tracking, for an SDK level (implemented by RequestNonMandatoryPermissionSupportImpl). */
interface RequestNonMandatoryPermissionSupport {
    fun createRequests(sdkVersion: Int): Array<BasePermissionRequest>
}
