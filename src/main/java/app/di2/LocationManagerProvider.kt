/*
 * Supplies the LocationManager system service, looked up from the Context that scopeContext
 * returns for the Koin scope.
 */
package app.di2

import android.content.Context
import android.location.LocationManager
import app.koin.scopeContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocationManagerProvider{
    fun create(scope: Scope,it: ParametersHolder) =
        scopeContext(scope).getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
