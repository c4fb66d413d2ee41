/*
 * Koin definition that builds GeofenceService. Its delivery PendingIntent is created inline, while
 * the geofencing client, permission checker, fused location client and geocoder come from the
 * scope.
 */
package app.di2

import android.app.PendingIntent
import android.content.Intent
import com.daldevo.sensor.services.GeofenceService
import com.daldevo.sensor.services.JourneyUpdater
import com.quaravik.sensor.app.GeofenceBroadcastReceiver
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The geofence service, bound as JourneyUpdater. Its geofences report to GeofenceBroadcastReceiver
 * through one PendingIntent (mutable, so geofencing can add the event).
 */
internal object LocationProviderFactory : (Scope, ParametersHolder) -> JourneyUpdater {
    override fun invoke(scope: Scope, parameters: ParametersHolder): JourneyUpdater {
        val context = scope.androidContext()
        // The intent names the receiver class explicitly, so the broadcast is delivered to
        // GeofenceBroadcastReceiver.
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent for an equal
        // intent on each call, updating its extras. Repeated resolutions therefore share one
        // delivery target.
        return GeofenceService(
            geoClient = scope.get(),
            geofencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE),
            userPermissionsChecker = scope.get(),
            fusedLocationClient = scope.get(),
            geocoder = scope.get()
        )
    }
}
