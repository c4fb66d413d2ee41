package app.di2

import app.device.DevicePermissions
import app.device.PermissionChecks
import app.device.PermissionsManager
import app.device.UserPermissionsChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EventDataProvider {
    fun create(scope: Scope, parametersHolder: ParametersHolder): UserPermissionsChecker {
        // PermissionsManager is exposed as UserPermissionsChecker. Parameters are ignored, so it
        // is built from scope alone.
        return PermissionsManager(
            deviceSensors = scope.get<DevicePermissions>(),
            permissionChecks = scope.get<PermissionChecks>()
        )
    }
}
