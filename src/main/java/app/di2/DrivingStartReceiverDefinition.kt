/*
 * Creates a DrivingStartReceiver through its no-argument constructor; neither the scope nor the
 * parameters are used.
 */
package app.di2

import com.daldevo.sensor.services.DrivingStartReceiver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DrivingStartReceiverDefinition :
    Function2<Scope, ParametersHolder, DrivingStartReceiver> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = DrivingStartReceiver()
}
