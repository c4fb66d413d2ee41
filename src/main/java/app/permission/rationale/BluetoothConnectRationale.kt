/*
 * Groups the Bluetooth connect, scan and advertise permissions into one rationale, so it counts as
 * granted only when all three are.
 */
package app.permission.rationale

import android.Manifest.permission.BLUETOOTH_ADVERTISE
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import app.device.UserPermissionsChecker

class BluetoothConnectRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(BLUETOOTH_CONNECT, BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk)
