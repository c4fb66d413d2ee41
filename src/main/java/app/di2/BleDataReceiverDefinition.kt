package app.di2

import sensor.BleClientListener
import com.quaravik.sensor.basedata.BleDataReceiverImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates the single instance of [BleDataReceiverImpl]
 */
internal object BleDataReceiverDefinition :
    Function2<Scope, ParametersHolder, BleClientListener> {
    /**
     * Exposed as the BleClientListener interface; the location service starter, beacon tracker and
     * monitor must all resolve in this scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BleClientListener =
        BleDataReceiverImpl(
            beaconApp = scope.get(),
            context = scope.androidContext(),
            authDataSource = scope.get(),
            locationServiceStarter = scope.get(),
            beaconUtil = scope.get(),
            journeyStatus = scope.get(),
            recordingConfig = scope.get(),
        )
}
