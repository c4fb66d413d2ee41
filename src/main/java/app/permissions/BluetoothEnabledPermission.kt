/*
 * Treats Bluetooth being switched on as the granted state, so isMissing follows the adapter rather
 * than permissionsToAsk. With the default request code 13044 the base class always takes the
 * activity path, which asks the user to enable Bluetooth.
 */
package app.permissions

import app.device.UserPermissionsChecker

class BluetoothEnabledPermission(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val askedPermissions: AskedPermissionsStore,
    private val permissionsActivitySupport: PermissionActivitySupport,
    override val requestCode: Int = 13044,
    override val permissionsToAsk: Array<String>,
    private val trackEvents : Boolean = true
) : AbstractPermission(
    userPermissionsChecker = userPermissionsChecker,
    askedPermissions = askedPermissions,
    permissionsActivitySupport = permissionsActivitySupport,
    requestCode = requestCode,
    permissionsToAsk = permissionsToAsk,
    trackEvents = trackEvents
) {

    override fun getPermissionName(): String {
        return "BluetoothEnabledOnDevice"
    }

    override fun isGranted(): Boolean {
        return userPermissionsChecker.isBluetoothEnabled()
    }

}
