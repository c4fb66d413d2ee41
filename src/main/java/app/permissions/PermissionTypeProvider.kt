/*
 * Supplies the ordered list of rationale objects for a given SDK level. Every rationale is built
 * once at construction on the same checker, and each call picks from them. Whether the
 * journey-recording list or the notification-only list is returned depends on
 * authDataSource.ownsActiveJourneyRecordingPolicy, read at each call, so the same SDK level can
 * yield different lists as that value changes.
 */
package app.permissions

import com.quaravik.sensor.basedata.AuthDataSource
import app.device.UserPermissionsChecker
import app.permission.rationale.ActivityRecognitionRationale
import app.permission.rationale.BackgroundLocationRationale
import app.permission.rationale.BasePermissionRationale
import app.permission.rationale.BatteryOptimizationRationale
import app.permission.rationale.BluetoothConnectRationale
import app.permission.rationale.BluetoothEnableRationale
import app.permission.rationale.BluetoothRationale
import app.permission.rationale.FineLocationRationale
import app.permission.rationale.PhoneStateRationale
import app.permission.rationale.PostNotificationsRationale

class PermissionTypeProvider constructor(
    userPermissionsChecker: UserPermissionsChecker,
    private val authDataSource: AuthDataSource
) : PermissionRequestStateController {

    /**
     * All rationales share the one checker passed in; the provider keeps no other reference to it.
     */
    private val batteryOptimizationRationale: BasePermissionRationale =
        BatteryOptimizationRationale(
            userPermissionsChecker
        )
    private val fineLocationRationale: BasePermissionRationale = FineLocationRationale(
        userPermissionsChecker
    )

    private val phoneStateRationale: BasePermissionRationale = PhoneStateRationale(
        userPermissionsChecker
    )

    private val bluetoothConnectRationale: BasePermissionRationale = BluetoothConnectRationale(
        userPermissionsChecker
    )
    private val activityRecognitionRationale: BasePermissionRationale =
        ActivityRecognitionRationale(
            userPermissionsChecker
        )

    private val bluetoothEnableRationale: BasePermissionRationale = BluetoothEnableRationale(
        userPermissionsChecker
    )

    private val backgroundLocationRationale: BasePermissionRationale =
        BackgroundLocationRationale(
            userPermissionsChecker
        )

    private val bluetoothRationale: BasePermissionRationale = BluetoothRationale(
        userPermissionsChecker
    )

    private val postNotificationsRationale: BasePermissionRationale =
        PostNotificationsRationale(userPermissionsChecker)

    override fun permissionTypesForVersion(sdkVersion: Int): List<BasePermissionRationale> {
        // Without an active journey recording policy only the notification rationale applies.
        if (!authDataSource.ownsActiveJourneyRecordingPolicy) {
            // Example: SDK 33 without the policy gives just the notifications rationale; SDK 32
            // gives an empty list. postNotificationsRationale appears in no other branch.
            return if (sdkVersion >= 33)
                listOf(
                    postNotificationsRationale
                )
            else listOf()
        }
        // With the policy, 31 and above share one seven-item list that uses
        // bluetoothConnectRationale; 29 and 30 get the same order with bluetoothRationale instead.
        return if (sdkVersion >= 33)
            listOf(
                batteryOptimizationRationale,
                fineLocationRationale,
                phoneStateRationale,
                bluetoothConnectRationale,
                activityRecognitionRationale,
                backgroundLocationRationale,
                bluetoothEnableRationale
            ) else if (sdkVersion >= 31)
            listOf(
                batteryOptimizationRationale,
                fineLocationRationale,
                phoneStateRationale,
                bluetoothConnectRationale,
                activityRecognitionRationale,
                backgroundLocationRationale,
                bluetoothEnableRationale
            ) else if (sdkVersion >= 29)
            listOf(
                batteryOptimizationRationale,
                fineLocationRationale,
                phoneStateRationale,
                bluetoothRationale,
                activityRecognitionRationale,
                backgroundLocationRationale,
                bluetoothEnableRationale
            ) else if (sdkVersion >= 28)
            // SDK 28 keeps four: battery, fine location, phone state and Bluetooth; below 28 the
            // battery rationale is left out, leaving three.
            listOf(
                batteryOptimizationRationale,
                fineLocationRationale,
                phoneStateRationale,
                bluetoothRationale
            ) else
            listOf(
                fineLocationRationale,
                phoneStateRationale,
                bluetoothRationale
            )
    }
}
