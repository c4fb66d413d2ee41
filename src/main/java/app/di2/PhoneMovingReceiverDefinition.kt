package app.di2

import com.daldevo.sensor.services.PhoneMovingReceiver
import parameter.ParametersHolder
import scope.Scope

private object PhoneMovingReceiverDefinition :
    Function2<Scope, ParametersHolder, PhoneMovingReceiver> {
    /**
     * Takes no dependencies, and each call yields a fresh receiver.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = PhoneMovingReceiver()
}
