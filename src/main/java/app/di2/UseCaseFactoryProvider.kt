/*
 * Creates the PermissionRequester as a PermissionRequestQueue, mixing call-site values with scope
 * dependencies.
 */
package app.di2

import app.device.UserPermissionsChecker
import app.permissions.AfterRequestCallback
import app.permissions.PermissionActivitySupport
import app.permissions.PermissionRequestQueue
import app.permissions.PermissionRequester
import app.permissions.RequestNonMandatoryPermissionSupport
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UseCaseFactoryProvider{
    fun create(scope: Scope,parametersHolder: ParametersHolder): PermissionRequester{
        // The after-request callback and the PermissionActivitySupport are looked up by type in
        // parametersHolder, so both must be passed by the caller. The permission checker and the
        // non-mandatory permission support come from the scope.
        return PermissionRequestQueue(
            after = parametersHolder.get<AfterRequestCallback>(),
            permissionActivitySupport = parametersHolder.get<PermissionActivitySupport>(),
            userPermissionsChecker = scope.get<UserPermissionsChecker>(),
            requestNonMandatoryPermissionSupport = scope.get<RequestNonMandatoryPermissionSupport>()
        )
    }
}
