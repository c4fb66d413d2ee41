/*
 * Chooses the VehicleRemoteDataSource each time it is resolved: demo users get a test
 * implementation, and all other users get the implementation built with a fixed base URL.
 */
package app.di2

import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.logindata.data.TestVehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.data.VehicleRemoteDataSourceImpl
import com.quaravik.sensor.logindata.domain.repositories.VehicleRemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VehicleRemoteDataSourceDefinition :
    Function2<Scope, ParametersHolder, VehicleRemoteDataSource> {
    /**
     * MainFeatureConfig is fetched and asked isDemoUser() on every invocation, so the choice
     * follows the config's state at that moment.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): VehicleRemoteDataSource =
        if (scope.get<MainFeatureConfig>().isDemoUser())
            /**
             * The test source needs only the Android context and takes nothing from the scope.
             */
            TestVehicleRemoteDataSourceImpl(scope.androidContext())
        else
            VehicleRemoteDataSourceImpl(
                scope.get(),
                "https://backend.example/"
            )
}
