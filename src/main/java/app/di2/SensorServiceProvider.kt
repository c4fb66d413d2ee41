/*
 * Provides SpeedTracker as a CarSpeedTracker built from the scope's UserPermissionsChecker and
 * SpeedMonitor. Both must be defined in the scope, or Koin throws on resolution.
 */
package app.di2

import app.device.UserPermissionsChecker
import app.journey3.CarSpeedTracker
import app.journey3.SpeedMonitor
import com.daldevo.sensor.services.SpeedTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SensorServiceProvider : (Scope, ParametersHolder) -> SpeedTracker {
    override fun invoke(scope: Scope, it: ParametersHolder): SpeedTracker {
        return CarSpeedTracker(
            scope.get<UserPermissionsChecker>(),
            scope.get<SpeedMonitor>()
        )
    }
}
