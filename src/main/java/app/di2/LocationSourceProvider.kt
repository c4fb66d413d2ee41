/*
 * Binds SpeedMonitor to a LocationTracker built from the scope's Context and LocationManager, so
 * any consumer asking for SpeedMonitor gets this tracker.
 */
package app.di2

import android.location.LocationManager
import app.journey3.SpeedMonitor
import app.koin.scopeContext
import app.location.LocationTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocationSourceProvider{
    fun create(scope: Scope, parametersHolder: ParametersHolder): SpeedMonitor {
        return LocationTracker(
            context = scopeContext(scope),
            locationProviderClient = scope.get<LocationManager>()
        )
    }
}
