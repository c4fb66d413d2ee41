/*
 * Supplies the PermissionRequestStateController as a PermissionTypeProvider built from two lookups
 * in the scope; the parameters are ignored.
 */
package app.di2

import app.permissions.PermissionRequestStateController
import app.permissions.PermissionTypeProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Creates the single instance of [PermissionTypeProvider]
 */
internal object AuthorisedServiceDefinition : Function2<Scope, ParametersHolder, PermissionRequestStateController> {
    /**
     * The return type is inferred, so this override compiles only while PermissionTypeProvider is
     * a subtype of PermissionRequestStateController.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = PermissionTypeProvider(
        userPermissionsChecker = scope.get(),
        authDataSource = scope.get()
    )
}
