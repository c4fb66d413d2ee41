/*
 * Builds the BeaconRangingController implementation from two lookups in the scope plus the Android
 * context registered with Koin; the parameters holder is ignored.
 */
package app.di2

import com.quaravik.sensor.app.BeaconRangingControllerImpl
import com.quaravik.sensor.basedata.BeaconRangingController
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BeaconRangingControllerDefinition :
    Function2<Scope, ParametersHolder, BeaconRangingController> {
    /**
     * The arguments are named, so each scope.get() call resolves by the declared type of its
     * parameter, whatever the order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = BeaconRangingControllerImpl(
        beaconUtil = scope.get(),
        quaravikBeaconApp = scope.get(),
        applicationContext = scope.androidContext()
    )
}
