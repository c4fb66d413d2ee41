/*
 * Rationale for precise location, granted only when the checker reports ACCESS_FINE_LOCATION as
 * held.
 */
package app.permission.rationale

import android.Manifest.permission.ACCESS_FINE_LOCATION
import app.device.UserPermissionsChecker

class FineLocationRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(ACCESS_FINE_LOCATION)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
