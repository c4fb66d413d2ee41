/*
 * Builds the LocationServiceConfig through the locationServiceConfig factory function, feeding it
 * the scope's AuthDataSource. As a function-typed object, it can be registered directly as a Koin
 * definition.
 */
package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.locationServiceConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocationConfigProvider : (Scope, ParametersHolder) -> LocationServiceConfig {
    override fun invoke(scope: Scope, it: ParametersHolder): LocationServiceConfig {
        return locationServiceConfig(
            authDataSource = scope.get<AuthDataSource>()
        )
    }
}
