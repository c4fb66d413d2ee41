/*
 * Builds SensorComponentsManager from nine dependencies, each resolved from the scope.
 */
package app.di2

import app.sensor2.SensorComponentsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SensorServiceDefinition :
    Function2<Scope, ParametersHolder, SensorComponentsManager> {
    /**
     * The nine get() calls are positional: each one resolves the type of the constructor parameter
     * in the same slot, so their types follow any change to that parameter list.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SensorComponentsManager = SensorComponentsManager(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )
}
