/*
 * Koin definition that binds AutoStopScheduler to a JourneyAutoStopScheduler.
 */
package app.di2

import app.journey4.AutoStopScheduler
import app.journey4.JourneyAutoStopScheduler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocationServiceFactory : Function2<Scope, ParametersHolder, AutoStopScheduler> {

    override fun invoke(scope: Scope, parameter: ParametersHolder): AutoStopScheduler =
        create(scope, parameter)

    /**
     * Both constructor arguments are resolved from the scope by their positional parameter types;
     * the parameter holder is ignored.
     */
    private fun create(scope: Scope, parameter: ParametersHolder): AutoStopScheduler =
        JourneyAutoStopScheduler(scope.get(), scope.get())
}
