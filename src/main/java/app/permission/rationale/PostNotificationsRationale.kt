/*
 * Rationale for posting notifications, granted only when the checker reports POST_NOTIFICATIONS as
 * held.
 */
package app.permission.rationale

import android.Manifest.permission.POST_NOTIFICATIONS
import app.device.UserPermissionsChecker

class PostNotificationsRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(POST_NOTIFICATIONS)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
