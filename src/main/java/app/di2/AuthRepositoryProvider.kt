/*
 * Wraps the scope's AuthDataSource in WalkthroughFeatures and exposes it as
 * WalkthroughFeaturesProvider, so callers that resolve that interface get this implementation.
 */
package app.di2

import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import walkthrough.WalkthroughFeatures
import walkthrough.WalkthroughFeaturesProvider

object AuthRepositoryProvider : (Scope, ParametersHolder) -> WalkthroughFeaturesProvider {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WalkthroughFeaturesProvider {
        return WalkthroughFeatures(scope.get<AuthDataSource>())
    }
}
