/*
 * Rationale whose grant test asks whether Bluetooth is switched on rather than checking a
 * permission.
 */
package app.permission.rationale

import android.bluetooth.BluetoothAdapter
import app.device.UserPermissionsChecker

class BluetoothEnableRationale(
    userPermissionsChecker: UserPermissionsChecker,
    permissionsToAsk: List<String> = listOf(BluetoothAdapter.ACTION_REQUEST_ENABLE)
) : BasePermissionRationale(userPermissionsChecker, permissionsToAsk) {

    /**
     * Ignores permissionsToAsk, which holds an intent action name rather than a permission.
     */
    override fun hasPermissionsGranted(): Boolean {
        return super.userPermissionsChecker.isBluetoothEnabled()
    }
}
