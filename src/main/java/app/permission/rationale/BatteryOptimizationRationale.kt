/*
 * Rationale for the request to ignore battery optimizations, checked as an ordinary permission by
 * the base class.
 */
package app.permission.rationale

import android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import app.device.UserPermissionsChecker

class BatteryOptimizationRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(
        REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
    )
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
