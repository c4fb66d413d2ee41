package app.di2

import app.sensor.BleDataReceiver
import com.quaravik.sensor.basedata.BleDataReceiverImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates the single instance of [BleDataReceiverImpl]
 */
internal object BleDataReceiverDefinition :
    Function2<Scope, ParametersHolder, BleDataReceiver> {
    /**
     * Exposed as the BleDataReceiver interface; the location service starter, beacon tracker and
     * monitor must all resolve in this scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BleDataReceiver =
        BleDataReceiverImpl(
            beaconMonitor = scope.get(),
            context = scope.androidContext(),
            authDataSource = scope.get(),
            locationServiceStarter = scope.get(),
            beaconTracker = scope.get(),
            journeyStatus = scope.get(),
            config = scope.get(),
        )
}
