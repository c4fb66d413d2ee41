/*
 * Koin definition returning a new PolicyManagerImpl, which takes no dependencies, so neither the
 * scope nor the parameters are consulted.
 */
package app.di2

import com.quaravik.sensor.basedata.PolicyManager
import com.quaravik.sensor.basedata.PolicyManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PolicyManagerFactory : Function2<Scope, ParametersHolder, PolicyManager> {

    override fun invoke(p1: Scope, p2: ParametersHolder): PolicyManager = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): PolicyManager =
        PolicyManagerImpl()
}
