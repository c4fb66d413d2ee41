package app.di2

import app.journey3.StateSource
import app.journey3.StoppedDrivingDetector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyStateFactory : Function2<Scope, ParametersHolder, StateSource> {

    override fun invoke(p1: Scope, p2: ParametersHolder): StateSource = create(p1, p2)

    /**
     * windowSize is fixed at 240 here rather than taken from the scope or parameters.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): StateSource =
        StoppedDrivingDetector(
            beaconUtil = scope.get(),
            journeyStatus = scope.get(),
            windowSize = 240
        )
}
