package app.di2

import com.daldevo.sensor.services.DrivingStartReceiver
import parameter.ParametersHolder
import scope.Scope

private object DrivingStartReceiverDefinition :
    Function2<Scope, ParametersHolder, DrivingStartReceiver> {
    /**
     * Takes no dependencies and is constructed without any scope lookups.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = DrivingStartReceiver()
}
