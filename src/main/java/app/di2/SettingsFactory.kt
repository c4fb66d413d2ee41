/*
 * Koin definition supplying BrandConfig from the feedbackHelper extension on the registered
 * Android context, the same call BrandConfigFactory uses for BrandConfigData.
 */
package app.di2

import brand.BrandConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsFactory : Function2<Scope, ParametersHolder, BrandConfig> {
    override fun invoke(p1: Scope, p2: ParametersHolder): BrandConfig = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): BrandConfig {
        return scope.androidContext().feedbackHelper()
    }
}
