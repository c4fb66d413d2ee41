/*
 * Constructs the ServiceController as a WaitingForJourneyImpl. It combines fourteen collaborators
 * resolved from the scope, covering journey recording, driving and speed detection, beacons,
 * permissions, activity transitions and the phone-movement receivers, with the lifecycle of the
 * application process.
 */
package app.di2

import androidx.lifecycle.ProcessLifecycleOwner
import app.journey3.ServiceController
import com.daldevo.sensor.services.WaitingForJourneyImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WaitingForJourneyDefinition :
    Function2<Scope, ParametersHolder, ServiceController> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ServiceController {
        // The lifecycle comes from ProcessLifecycleOwner, not from the scope, so the
        // implementation follows the whole app process rather than any single activity.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // All arguments are named; each scope.get() resolves by the declared type of its
        // parameter.
        return WaitingForJourneyImpl(
            journeyRecorder = scope.get(),
            startedDrivingMonitor = scope.get(),
            journeyStatus = scope.get(),
            locationSpeedDetector = scope.get(),
            journeyAutoStopScheduler = scope.get(),
            journeyVariables = scope.get(),
            beaconApp = scope.get(),
            userPermissionsChecker = scope.get(),
            beaconUtil = scope.get(),
            brandSensorPreferences = scope.get(),
            trackActivityTransitionHub = scope.get(),
            trackActivityTransitionFactory = scope.get(),
            phoneMovingReceiver = scope.get(),
            phoneStopsMovingReceiver = scope.get(),
            lifecycle = lifecycle,
        )
    }
}
