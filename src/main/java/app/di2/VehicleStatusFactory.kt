package app.di2

import app.sensorlog.JourneyLogMonitor
import app.sensorlog.JourneyLogMonitorContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleStatusFactory : Function2<Scope, ParametersHolder, JourneyLogMonitorContract> {

    override fun invoke(p1: Scope, p2: ParametersHolder): JourneyLogMonitorContract = create(p1, p2)

    /**
     * Bound as JourneyLogMonitorContract; needs the same beaconTracker and journeyStatus types as
     * JourneyTracker and StoppedDrivingDetector.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): JourneyLogMonitorContract = JourneyLogMonitor(
        beaconTracker = scope.get(),
        journeyStatus = scope.get()
    )
}
