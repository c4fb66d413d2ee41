/*
 * Creates a PhoneStopsMovingReceiver through its no-argument constructor, reading nothing from the
 * scope and ignoring the parameters.
 */
package app.di2

import com.daldevo.sensor.services.PhoneStopsMovingReceiver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PhoneStopsMovingReceiverDefinition :
    Function2<Scope, ParametersHolder, PhoneStopsMovingReceiver> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = PhoneStopsMovingReceiver()
}
