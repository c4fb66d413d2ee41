/*
 * Koin definition that supplies BrandConfigData from the feedbackHelper extension on the
 * registered Android context; scope dependencies and parameters are unused.
 */
package app.di2

import com.quaravik.sensor.basedata.BrandConfigData
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BrandConfigFactory : Function2<Scope, ParametersHolder, BrandConfigData> {

    override fun invoke(p1: Scope, p2: ParametersHolder): BrandConfigData = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): BrandConfigData {
        // androidContext() throws if Koin started without an Android context.
        return scope.androidContext().feedbackHelper()
    }
}
