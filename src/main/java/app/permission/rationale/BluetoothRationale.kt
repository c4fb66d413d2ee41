/*
 * Rationale for the legacy BLUETOOTH permission, checked by the base-class loop over its list.
 */
package app.permission.rationale

import android.Manifest.permission.BLUETOOTH
import app.device.UserPermissionsChecker

class BluetoothRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(BLUETOOTH)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
