package app.di2

import app.device.StringResources
import koin.androidContext
import parameter.ParametersHolder
import scope.Scope

private object ContextHolderDefinition :
    Function2<Scope, ParametersHolder, StringResources> {
    /**
     * Provides StringResources, built from the scope's Android context.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = StringResources(scope.androidContext())
}
