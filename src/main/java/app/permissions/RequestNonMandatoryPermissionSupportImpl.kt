package app.permissions

import android.Manifest

/**
 * Notifications are the one permission asked for without being needed for tracking; they are a
 * runtime permission only from SDK 33, so lower levels get no request.
 */
class RequestNonMandatoryPermissionSupportImpl : RequestNonMandatoryPermissionSupport {
    override fun createRequests(sdkVersion: Int): Array<BasePermissionRequest> =
        if (sdkVersion >= 33) arrayOf(PermissionRequest(13045, arrayOf(Manifest.permission.POST_NOTIFICATIONS)))
        else arrayOf()
}
