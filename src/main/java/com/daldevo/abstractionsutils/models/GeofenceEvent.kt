/*
 * Geofence event data for display and analytics: an optional transition type, title and place
 * text, the tracked event and JSON tracking parameters.
 */
package com.daldevo.abstractionsutils.models

import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.json.JSONObject

interface GeofenceEvent {
    val geofenceTransition: GeofenceTransitionType?
    val title: String
    val place: String
    val analyticsEvent: AnalyticsService.TrackedEvent
    val trackingParameters: JSONObject
}
