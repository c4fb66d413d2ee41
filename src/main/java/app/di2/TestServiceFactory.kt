/*
 * Koin definition binding PermissionRationaleFactory to a new PermissionRationaleRegistry, which
 * needs nothing from the scope or the parameters, so callers requesting the interface receive the
 * registry.
 */
package app.di2

import app.permission.rationale.PermissionRationaleFactory
import app.permission.rationale.PermissionRationaleRegistry
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TestServiceFactory : Function2<Scope, ParametersHolder, PermissionRationaleFactory> {

    override fun invoke(p1: Scope, p2: ParametersHolder): PermissionRationaleFactory = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): PermissionRationaleFactory = PermissionRationaleRegistry()
}
