package app.di2

import androidx.lifecycle.ProcessLifecycleOwner
import app.journey3.ServiceController
import com.daldevo.sensor.services.WaitingForJourneyImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WaitingForJourneyDefinition :
    Function2<Scope, ParametersHolder, ServiceController> {
    /**
     * Apart from the lifecycle, all fourteen collaborators are resolved from the scope by type.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ServiceController {
        // This lifecycle comes from the process-wide owner, not the scope, so it tracks the whole
        // app rather than one activity.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        return WaitingForJourneyImpl(
            locationServiceController = scope.get(),
            geofenceHandler = scope.get(),
            journeyStatus = scope.get(),
            speedTracker = scope.get(),
            autoStopScheduler = scope.get(),
            journeyVariables = scope.get(),
            beaconMonitor = scope.get(),
            userPermissionsChecker = scope.get(),
            beaconTracker = scope.get(),
            availability = scope.get(),
            activityTransitionHub = scope.get(),
            transitionFilterProvider = scope.get(),
            phoneMovingReceiver = scope.get(),
            phoneStopsMovingReceiver = scope.get(),
            lifecycle = lifecycle,
        )
    }
}
