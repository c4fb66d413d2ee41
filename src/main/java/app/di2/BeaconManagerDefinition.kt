package app.di2

import koin.androidContext
import org.altbeacon.beacon.BeaconManager
import parameter.ParametersHolder
import scope.Scope

private object BeaconManagerDefinition : Function2<Scope, ParametersHolder, BeaconManager> {
    /**
     * Uses the library's per-application accessor, keyed by the Android context, instead of a
     * constructor.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BeaconManager = BeaconManager.getInstanceForApplication(scope.androidContext())
}
