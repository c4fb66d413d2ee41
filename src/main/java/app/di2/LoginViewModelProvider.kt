/*
 * Assembles the PermissionScreenViewModel from two call-site parameters and nine scope
 * dependencies. The location service starter and the finish callback come from parametersHolder,
 * so both must be passed when the view model is requested. Everything else, from the permission
 * checklist to analytics, is resolved from the scope.
 */
package app.di2

import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import app.onboarding.presentation.PermissionScreenViewModel
import app.permission.rationale.PermissionRationaleFactory
import app.permissions.LocationServiceStarter
import app.permissions.PermissionRequestStateController
import app.permissions.RequestNonMandatoryPermissionSupport
import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.device.PermissionChecks
import onboarding.PermissionChecklist
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LoginViewModelProvider {
    fun create(scope: Scope, parametersHolder: ParametersHolder):PermissionScreenViewModel{
        // Parameters are looked up by type, not by position, so the caller must supply a
        // LocationServiceStarter and a () -> Unit. If either is missing, Koin throws.
        return PermissionScreenViewModel(
            startLocationService = parametersHolder.get<LocationServiceStarter>(),
            permissionCardStatesUseCase = scope.get<PermissionChecklist>(),
            permissionRationaleFactory = scope.get<PermissionRationaleFactory>(),
            permissionRequestStateController = scope.get<PermissionRequestStateController>(),
            authDataSource = scope.get<AuthDataSource>(),
            userPermissionsChecker = scope.get<UserPermissionsChecker>(),
            quaravikBluetooth = scope.get<PermissionChecks>(),
            preferenceUtil = scope.get<PreferenceStore>(),
            requestNonMandatoryPermissionSupport = scope.get<RequestNonMandatoryPermissionSupport>(),
            onPermissionFinished = parametersHolder.get<()->Unit>(),
            navigator = scope.get<AnalyticsService>(),
        )
    }
}
