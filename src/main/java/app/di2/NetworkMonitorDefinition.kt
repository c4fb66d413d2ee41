/*
 * Provides NetworkStatus as a ConnectivityMonitor; its one constructor dependency is resolved from
 * the scope by the parameter's type.
 */
package app.di2

import app.device.ConnectivityMonitor
import app.device.NetworkStatus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkMonitorDefinition : Function2<Scope, ParametersHolder, NetworkStatus> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ) = ConnectivityMonitor(scope.get())
}
