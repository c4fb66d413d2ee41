/*
 * Koin definition that creates a JourneyWaypointsUseCase; its single constructor argument is
 * resolved from the scope by type, and injection parameters are ignored.
 */
package app.di2

import com.quaravik.sensor.basedata.usecases.JourneyWaypointsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JourneyWaypointsFactory : Function2<Scope, ParametersHolder, JourneyWaypointsUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): JourneyWaypointsUseCase = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): JourneyWaypointsUseCase {
        return JourneyWaypointsUseCase(scope.get())
    }

}
