/*
 * Koin definition that supplies a PolicyListLoader built with no arguments; the scope and
 * parameters are unused.
 */
package app.di2

import app.policy.PolicyListLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceStubFactory : Function2<Scope, ParametersHolder, PolicyListLoader> {

    override fun invoke(p1: Scope, p2: ParametersHolder): PolicyListLoader = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): PolicyListLoader =
        PolicyListLoader()
}
