/*
 * Koin definition that assembles a GeofenceEventHandler, handed out as a LocationResultListener,
 * from six dependencies resolved in the same scope.
 */
package app.di2

import app.journey3.GeofenceEventHandler
import app.journey3.LocationResultListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GeoLocationServiceFactory : Function2<Scope, ParametersHolder, LocationResultListener> {

    override fun invoke(p1: Scope, p2: ParametersHolder): LocationResultListener = create(p1, p2)

    /**
     * Each scope.get() resolves by the constructor parameter's type, so every one of these types
     * must already be registered or creation throws.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): LocationResultListener = GeofenceEventHandler(
        geocoder = scope.get(),
        localNotificationHub = scope.get(),
        localNotificationFactory = scope.get(),
        permissionChangeManager = scope.get(),
        trackingUtil = scope.get(),
        journeyStartDetector = scope.get()
    )
}
