/*
 * Koin definition that builds a JourneyStarter and hands it out as a GeofenceListener, pulling its
 * eight collaborators from the scope.
 */
package app.di2

import app.journey3.GeofenceListener
import com.daldevo.sensor.services.JourneyStarter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyServiceFactory : Function2<Scope, ParametersHolder, GeofenceListener> {

    override fun invoke(p1: Scope, p2: ParametersHolder): GeofenceListener = create(p1, p2)

    /**
     * Dependencies are matched by type, not by argument name; each must be registered in this or a
     * linked scope, or resolution throws.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): GeofenceListener = JourneyStarter(
        startSensor = scope.get(),
        beaconUtil = scope.get(),
        activityRecognitionSamplingManager = scope.get(),
        recordingConfig = scope.get(),
        journeyStatus = scope.get(),
        locationServiceStarter = scope.get(),
        startedDrivingMonitor = scope.get(),
        device = scope.get(),
    )
}
