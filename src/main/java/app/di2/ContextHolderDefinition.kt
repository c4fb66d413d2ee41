/*
 * Wraps the Android context registered with Koin in StringResources and offers it wherever
 * StringResources is requested.
 */
package app.di2

import app.device.StringResources
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextHolderDefinition :
    Function2<Scope, ParametersHolder, StringResources> {
    /**
     * The inferred return type, StringResources, matches the third type argument exactly.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = StringResources(scope.androidContext())
}
