package app.di2

import com.quaravik.sensor.logindata.data.VehicleRepositoryImpl
import com.quaravik.sensor.logindata.domain.repositories.VehicleRepository
import parameter.ParametersHolder
import scope.Scope

private object VehicleRepositoryDefinition : Function2<Scope, ParametersHolder, VehicleRepository> {
    /**
     * The remote source resolves to either the demo test source or the network source.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): VehicleRepository =
        VehicleRepositoryImpl(
            remoteDataSource = scope.get(),
            localDataSource = scope.get(),
            authDataSource = scope.get(),
        )
}
