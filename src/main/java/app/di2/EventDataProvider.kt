/*
 * Provides UserPermissionsChecker as a PermissionsManager built from the scope's DevicePermissions
 * and PermissionChecks.
 */
package app.di2

import app.device.DevicePermissions
import app.device.BluetoothStateProvider
import app.device.PermissionChecks
import app.device.PermissionsManager
import app.device.UserPermissionsChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EventDataProvider : (Scope, ParametersHolder) -> UserPermissionsChecker {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UserPermissionsChecker {
        // The PermissionChecks instance is cast to BluetoothStateProvider, so whatever the scope
        // binds for PermissionChecks must also implement that type, or this throws
        // ClassCastException.
        return PermissionsManager(
            userPermissions = scope.get<DevicePermissions>(),
            bluetoothManager = scope.get<PermissionChecks>() as BluetoothStateProvider
        )
    }
}
