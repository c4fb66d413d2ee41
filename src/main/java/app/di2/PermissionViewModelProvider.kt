/*
 * Builds the NonSensorPermissionViewModel from the scope's permission request controller,
 * rationale factory and analytics, plus an onPermissionsAsked callback supplied by the caller.
 */
package app.di2

import app.onboarding.presentation.NonSensorPermissionViewModel
import app.permission.rationale.PermissionRationaleFactory
import app.permissions.PermissionRequestStateController
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PermissionViewModelProvider {
    fun create(scope: Scope,parametersHolder: ParametersHolder): NonSensorPermissionViewModel {
        // The callback is found in parametersHolder by its () -> Unit type, so it must be passed
        // when the view model is requested.
        return NonSensorPermissionViewModel(
            permissionRequestStateController =scope.get<PermissionRequestStateController>(),
            permissionRationaleFactory = scope.get<PermissionRationaleFactory>(),
            onPermissionsAsked = parametersHolder.get<() -> Unit>(),
            analytics = scope.get<AnalyticsService>()
        )
    }
}
