/*
 * Koin definition binding Availability to a BrandConfig built from the registered Android context,
 * so requests for Availability receive a BrandConfig.
 */
package app.di2

import brand.BrandConfig
import app.device.Availability
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FbServiceFactory : Function2<Scope, ParametersHolder, Availability> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Availability = create(p1, p2)

    /**
     * Parameters are unused.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): Availability =
        BrandConfig(scope.androidContext())
}
