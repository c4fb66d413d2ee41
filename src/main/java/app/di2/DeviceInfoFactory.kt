/*
 * Koin definition that builds a PreferenceStore around the registered Android context and ignores
 * the injection parameters.
 */
package app.di2

import app.device.PreferenceStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceInfoFactory : Function2<Scope, ParametersHolder, PreferenceStore> {
    override fun invoke(p1: Scope, p2: ParametersHolder): PreferenceStore = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): PreferenceStore {
        // Needs androidContext registered at Koin start, otherwise the lookup throws.
        return PreferenceStore(scope.androidContext())
    }
}
