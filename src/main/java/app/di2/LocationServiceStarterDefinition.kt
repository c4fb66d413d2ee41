/*
 * Assembles the ForegroundServiceController as a LocationServiceStarterImpl. It gets an explicit
 * Intent for QuaravikLocationService, the Android context, and permission, auth, service-intent
 * and recording-config dependencies resolved from the scope.
 */
package app.di2

import android.content.Intent
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.QuaravikLocationService
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocationServiceStarterDefinition : Function2<Scope, ParametersHolder, ForegroundServiceController> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ForegroundServiceController {
        // A new explicit Intent, addressed to the location service class through the Android
        // context registered with Koin, is built on every invocation.
        val intent = Intent(scope.androidContext(), QuaravikLocationService::class.java)
        // The serviceIntent looked up by type and the locally built intent are two separate
        // values, and both are passed in.
        return LocationServiceStarterImpl(
            userPermissionsChecker = scope.get(),
            authDataSource = scope.get(),
            serviceIntent = scope.get(),
            context = scope.androidContext(),
            intent = intent,
            recordingConfig = scope.get()
        )
    }
}
