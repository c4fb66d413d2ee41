/*
 * Koin definition for JourneyRecorderImpl. It passes the scope's Android context directly and
 * pulls the other sixteen collaborators from that same scope. Each of their types needs a
 * definition before this one is first resolved.
 */
package app.di2

import com.daldevo.sensor.services.JourneyRecorderImpl
import com.daldevo.sensor.services.LocationServiceController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** The journey recorder, bound as LocationServiceController; its collaborators come from the scope by type. */
internal object JourneyRecorderFactory : (Scope, ParametersHolder) -> LocationServiceController {
    /**
     * Named arguments keep each value on its parameter, whatever order the constructor declares
     * them in.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LocationServiceController = JourneyRecorderImpl(
        config = scope.get(),
        context = scope.androidContext(),
        beaconMonitor = scope.get(),
        journeyVariables = scope.get(),
        userPermissionsChecker = scope.get(),
        geofenceService = scope.get(),
        beaconUtil = scope.get(),
        trackingUtil = scope.get(),
        journeyStatus = scope.get(),
        journeyAutoStopScheduler = scope.get(),
        stoppedDrivingDetector = scope.get(),
        trackActivityTransitionHub = scope.get(),
        trackActivityTransitionFactory = scope.get(),
        journeyDataRecorder = scope.get(),
        broadcaster = scope.get(),
        journeyProcessor = scope.get(),
        drivingStartReceiver = scope.get()
    )
}
