/*
 * Koin definition binding GeofenceHandler to a JourneyTracker whose single beaconTracker
 * dependency comes from the scope.
 */
package app.di2

import app.journey3.JourneyTracker
import com.daldevo.sensor.services.GeofenceHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyTrackerFactory : Function2<Scope, ParametersHolder, GeofenceHandler> {

    override fun invoke(p1: Scope, p2: ParametersHolder): GeofenceHandler = create(p1, p2)

    /**
     * Parameters are ignored; beaconTracker is resolved by its declared type.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): GeofenceHandler = JourneyTracker(
        beaconTracker = scope.get(),
    )
}
