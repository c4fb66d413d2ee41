package app.di2

import app.sensorlog.JourneyLogMonitor
import app.sensorlog.LogMonitor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleStatusFactory : Function2<Scope, ParametersHolder, LogMonitor> {

    override fun invoke(p1: Scope, p2: ParametersHolder): LogMonitor = create(p1, p2)

    /**
     * Bound as LogMonitor; needs the same beaconTracker and journeyStatus types as
     * JourneyTracker and StoppedDrivingDetector.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): LogMonitor = JourneyLogMonitor(
        beaconUtil = scope.get(),
        journeyStatus = scope.get()
    )
}
