/*
 * Koin definition that builds JourneyUseCases from one dependency resolved by type from the scope,
 * ignoring any parameters passed in.
 */
package app.di2

import com.quaravik.sensor.basedata.usecases.JourneyUseCases
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyUseCasesFactory : Function2<Scope, ParametersHolder, JourneyUseCases> {

    override fun invoke(p1: Scope, p2: ParametersHolder): JourneyUseCases = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): JourneyUseCases = JourneyUseCases(scope.get())
}
