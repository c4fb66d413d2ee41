package app.di2

import app.device.UserPermissionsChecker
import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.onboarding.walkthrough.WalkthroughViewModel
import walkthrough.WalkthroughFeaturesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettingsViewModelProvider {
    fun create(scope: Scope,parametersHolder: ParametersHolder): WalkthroughViewModel {
        // goBack and navigateToPermissions are read by position, 0 then 1, so the caller must pass
        // them in that order. Their types are inferred from the constructor.
        return WalkthroughViewModel(
            authDataSource = scope.get<AuthDataSource>(),
            walkthroughFeaturesProvider = scope.get<WalkthroughFeaturesProvider>(),
            goBack = parametersHolder.get(0),
            navigateToPermissions = parametersHolder.get(1),
            userPermissionChecker = scope.get<UserPermissionsChecker>(),
            analyticsService = scope.get<AnalyticsService>(),
        )
    }
}
