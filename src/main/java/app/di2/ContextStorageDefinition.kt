/*
 * Provides ServiceRunningCheck as an ActivityServiceChecker over the Android context registered
 * with Koin.
 */
package app.di2

import app.device.ActivityServiceChecker
import app.device.ServiceRunningCheck
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextStorageDefinition : Function2<Scope, ParametersHolder, ServiceRunningCheck> {
    /**
     * This override, with its inferred type, compiles only while ActivityServiceChecker implements
     * ServiceRunningCheck.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ActivityServiceChecker(scope.androidContext())
}
