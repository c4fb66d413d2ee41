/*
 * Creates a PhoneMovingReceiver through its no-argument constructor, reading nothing from the
 * scope and ignoring the parameters.
 */
package app.di2

import com.daldevo.sensor.services.PhoneMovingReceiver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PhoneMovingReceiverDefinition :
    Function2<Scope, ParametersHolder, PhoneMovingReceiver> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = PhoneMovingReceiver()
}
