/*
 * Koin definition that creates a VehicleListProvider from one dependency resolved by type in the
 * scope; injection parameters are ignored.
 */
package app.di2

import app.policy.VehicleListProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleDataFactory : Function2<Scope, ParametersHolder, VehicleListProvider> {
    override fun invoke(p1: Scope, p2: ParametersHolder): VehicleListProvider = create(p1, p2)

    private fun create(scope: Scope, parameters: ParametersHolder): VehicleListProvider = VehicleListProvider(scope.get())
}
