/*
 * Plain Bluetooth permission that uses every base behaviour. Its default code 13041 is not one of
 * the base class's Bluetooth codes, so a rationale depends on earlier asks and then shows the
 * generic dialog.
 */
package app.permissions

import app.device.UserPermissionsChecker

class BluetoothPermission(
    private val userPermissionsChecker: UserPermissionsChecker,
    private val askedPermissions: AskedPermissionsStore,
    private val permissionsActivitySupport: PermissionActivitySupport,
    override val requestCode : Int = 13041,
    override val permissionsToAsk: Array<String>,
    private val trackEvents : Boolean = true
) : AbstractPermission(userPermissionsChecker, askedPermissions, permissionsActivitySupport, requestCode, permissionsToAsk,trackEvents) {


    override fun getPermissionName(): String {
        return "BluetoothPermission"
    }
}
