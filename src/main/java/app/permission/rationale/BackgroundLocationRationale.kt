/*
 * Rationale for background location access, granted only when the checker reports
 * ACCESS_BACKGROUND_LOCATION as held.
 */
package app.permission.rationale

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import app.device.UserPermissionsChecker

class BackgroundLocationRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(ACCESS_BACKGROUND_LOCATION)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
