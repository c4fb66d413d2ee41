/*
 * Hands Koin the AltBeacon manager from the library's per-application accessor, using the Android
 * context registered with Koin; the parameters go unused.
 */
package app.di2

import org.koin.android.ext.koin.androidContext
import org.altbeacon.beacon.BeaconManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BeaconManagerDefinition : Function2<Scope, ParametersHolder, BeaconManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BeaconManager = BeaconManager.getInstanceForApplication(scope.androidContext())
}
