/*
 * Wires VehicleRepositoryImpl from the remote and local vehicle data sources plus the auth data
 * source, each resolved from the scope by type.
 */
package app.di2

import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleRepositoryDefinition : Function2<Scope, ParametersHolder, VehicleRepository> {
    /**
     * The remote source is whatever VehicleRemoteDataSource resolves to, so a demo-versus-real
     * choice made where that type is defined carries through here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): VehicleRepository =
        VehicleRepositoryImpl(
            vehicleRemoteDataSource = scope.get(),
            vehicleLocalDataSource = scope.get(),
            authDataSource = scope.get(),
        )
}
