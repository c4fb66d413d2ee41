/*
 * Rationale for the activity recognition permission, checked through the shared base-class
 * permission test.
 */
package app.permission.rationale

import android.Manifest.permission.ACTIVITY_RECOGNITION
import app.device.UserPermissionsChecker

class ActivityRecognitionRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(ACTIVITY_RECOGNITION)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
