/*
 * Turns a geofence transition and a coordinate pair into a GeofenceEvent with a title, an
 * analytics event and tracking parameters that carry a place label. Title and analytics event are
 * fixed per transition. The place is looked up through the geocoder on every read, so place and
 * trackingParameters repeat that lookup each time they are accessed.
 */
package com.daldevo.abstractionsutils.models

import android.location.Geocoder
import com.daldevo.abstractionsutils.models.GeofenceTransitionType.GEOFENCE_NEVER_EXPIRE
import com.daldevo.abstractionsutils.models.GeofenceTransitionType.GEOFENCE_TRANSITION_DWELL
import com.daldevo.abstractionsutils.models.GeofenceTransitionType.GEOFENCE_TRANSITION_ENTER
import com.daldevo.abstractionsutils.models.GeofenceTransitionType.GEOFENCE_TRANSITION_EXIT
import com.daldevo.abstractionsutils.utils.AnalyticsService.TrackedEvent
import app.device.getAddressLabel
import org.json.JSONObject

class GeofenceEventImpl(override val geofenceTransition: GeofenceTransitionType,
                        private val latitude: Double,
                        private val longitude: Double,
                        private val geocoder: Geocoder) : GeofenceEvent {

    /**
     * Falls back to "unknown place" when getAddressLabel returns null, so callers always get a
     * non-null label.
     */
    override val place: String
        get() = geocoder.getAddressLabel(latitude, longitude) ?: "unknown place"

    override val title: String
        get() {
            // The when has no else branch, so adding a GeofenceTransitionType constant will not
            // compile until a title is added here.
            return when (geofenceTransition) {
                GEOFENCE_TRANSITION_ENTER -> "Entered geofence"
                GEOFENCE_TRANSITION_EXIT -> "Exited geofence"
                GEOFENCE_TRANSITION_DWELL -> "Dwell in geofence"
                GEOFENCE_NEVER_EXPIRE -> "Unknown geofence"
            }
        }

    /**
     * Each read builds a new JSONObject and reads place, which calls the geocoder again.
     */
    override val trackingParameters: JSONObject
        get() = JSONObject().apply {
            put("Address", place)
        }

    /**
     * Maps each transition to its tracked event, with GEOFENCE_NEVER_EXPIRE going to
     * GeofenceUnknown.
     */
    override val analyticsEvent: TrackedEvent
        get() = when (geofenceTransition) {
            GEOFENCE_TRANSITION_ENTER -> TrackedEvent.GeofenceEntered
            GEOFENCE_TRANSITION_EXIT -> TrackedEvent.GeofenceExited
            GEOFENCE_TRANSITION_DWELL -> TrackedEvent.GeofenceDwell
            GEOFENCE_NEVER_EXPIRE -> TrackedEvent.GeofenceUnknown
        }
}
