package app.di2

import com.daldevo.sensor.services.PhoneStopsMovingReceiver
import parameter.ParametersHolder
import scope.Scope

private object PhoneStopsMovingReceiverDefinition :
    Function2<Scope, ParametersHolder, PhoneStopsMovingReceiver> {
    /**
     * Takes no dependencies, and every call returns a new receiver.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = PhoneStopsMovingReceiver()
}
