package app.di2

import android.content.Intent
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.QuaravikLocationService
import koin.androidContext
import parameter.ParametersHolder
import scope.Scope

private object LocationServiceStarterDefinition : Function2<Scope, ParametersHolder, ForegroundServiceController> {
    /**
     * The Android context is fetched twice, once for the intent and once as a constructor
     * argument.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ForegroundServiceController {
        // An explicit intent for the location service is built here and handed to the starter
        // ready-made.
        val intent = Intent(scope.androidContext(), QuaravikLocationService::class.java)
        return LocationServiceStarterImpl(
            userPermissionsChecker = scope.get(),
            authDataSource = scope.get(),
            serviceChecker = scope.get(),
            context = scope.androidContext(),
            intent = intent,
            config = scope.get()
        )
    }
}
