/*
 * Supplies Android's ConnectivityManager by looking up the system service on the context
 * registered with Koin.
 */
package app.di2

import android.content.Context
import android.net.ConnectivityManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConnectivityManagerDefinition :
    Function2<Scope, ParametersHolder, ConnectivityManager> {
    /**
     * The cast is not checked at compile time: if getSystemService returns null or another type,
     * it throws an exception when the dependency is resolved.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectivityManager =
        scope
            .androidContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
