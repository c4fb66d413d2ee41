/*
 * Turns Play services geofencing events into the app's own geofence events. onLocationResult
 * handles errors first. The codes for unavailable geofencing and for insufficient location
 * permission make the permission manager re-read permission values, and any other code is only
 * logged. For enter and exit transitions it builds a GeofenceEventImpl from the first triggering
 * geofence's coordinates and the geocoder. It sends that event's analytics data to the analytics
 * service, then hands the event to the journey start listener. Every other transition type is only
 * logged.
 */
package app.journey3

import android.location.Geocoder
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.daldevo.abstractionsutils.models.GeofenceEventImpl
import com.daldevo.abstractionsutils.models.GeofenceTransitionType
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.device.NotificationSender
import app.journey4.PermissionChangeManager
import logging.AppLogger

class GeofenceEventHandler (
    private val geocoder: Geocoder,
    private val localNotificationHub: NotificationSender,
    private val localNotificationFactory: LocalNotificationFactory,
    private val permissionChangeManager: PermissionChangeManager,
    private val trackingUtil: AnalyticsService,
    private val journeyStartDetector: GeofenceListener ) : LocationResultListener {

    private fun handleGeofenceError(geofencingEvent: GeofencingEvent) {
        val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
        AppLogger.warn( "GeofenceBroadcastReceiver error $errorMessage" )

        handleErrorCode(geofencingEvent.errorCode)

    }

    /**
     * Both listed codes lead to the same permission re-check. An unlisted code changes no state.
     */
    private fun handleErrorCode(errorCode: Int) {
        when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE-> this.permissionChangeManager.checkLatestPermissionValues()
            GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION-> this.permissionChangeManager.checkLatestPermissionValues()
            else -> AppLogger.info("Geofence Error ignored: $errorCode")
        }
    }

    override fun onLocationResult(geofencingEvent: GeofencingEvent) {
        if (geofencingEvent.hasError()) {
            handleGeofenceError(geofencingEvent)
            // The early return keeps an errored event from ever being read as an enter or exit
            // transition.
            return
        }

        val geofenceTransition = geofencingEvent.geofenceTransition

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) { // Get the geofence that were triggered
            val triggeringGeofences = geofencingEvent.triggeringGeofences
            AppLogger.info( "geofenceTransition: $geofenceTransition, $triggeringGeofences" )

            //only the first triggering geofence is handled:
            val geofence = triggeringGeofences?.firstOrNull()
            // If the triggering list is null or empty, nothing is tracked or forwarded. Otherwise
            // analytics is sent before the listener is called.
            geofence?.also {
                // The raw transition int is mapped by fromInt. Only the enter and exit values can
                // reach this point.
                val geofenceEvent = ( GeofenceEventImpl(GeofenceTransitionType.fromInt(geofenceTransition), it.latitude, it.longitude, geocoder))
                trackingUtil.trackEvent(geofenceEvent.analyticsEvent, geofenceEvent.trackingParameters)
                journeyStartDetector.onGeofenceEvent(geofenceEvent)
            }

        } else {// Log the error.
            AppLogger.warn( "Invalid type transition $geofenceTransition" )
        }
    }

}
