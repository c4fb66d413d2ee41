/*
 * Provides DevicePermissions as a DevicePermissionsImpl built from the scope's Context and
 * SensorManager. A SensorManager definition must exist in the scope, or resolution throws.
 */
package app.di2

import android.hardware.SensorManager
import app.device.DevicePermissions
import app.device.DevicePermissionsImpl
import app.koin.scopeContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SensorDataSourceProvider : (Scope, ParametersHolder) -> DevicePermissions {
    override fun invoke(scope: Scope, it: ParametersHolder): DevicePermissions {
        return DevicePermissionsImpl(
            context = scopeContext(scope),
            sensorManager = scope.get<SensorManager>()
        )
    }
}
