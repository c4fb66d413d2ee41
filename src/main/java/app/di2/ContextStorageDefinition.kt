package app.di2

import app.device.ActivityServiceChecker
import app.device.ServiceRunningCheck
import koin.androidContext
import parameter.ParametersHolder
import scope.Scope

private object ContextStorageDefinition : Function2<Scope, ParametersHolder, ServiceRunningCheck> {
    /**
     * Checks whether a service is running through ActivityServiceChecker, using the scope's
     * Android context.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ActivityServiceChecker(scope.androidContext())
}
