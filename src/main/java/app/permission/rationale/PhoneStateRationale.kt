/*
 * Rationale for reading phone state, granted only when the checker reports READ_PHONE_STATE as
 * held.
 */
package app.permission.rationale

import android.Manifest.permission.READ_PHONE_STATE
import app.device.UserPermissionsChecker

class PhoneStateRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(READ_PHONE_STATE)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
