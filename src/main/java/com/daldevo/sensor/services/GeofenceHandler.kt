/*
 * Exposes the geofence's state flags and id, receives crossing events and clears a geofence by id;
 * a crossing given no timestamp gets the current time through formatIsoUtc with AppConfig.locale.
 */
package com.daldevo.sensor.services

import app.device.AppConfig
import app.device.DateUtils
import app.device.DateUtils.formatIsoUtc
import com.daldevo.abstractionsutils.models.GeofenceEvent

interface GeofenceHandler {
    val isInsideGeofence: Boolean

    val isGeofenceActive: Boolean

    val isEntered: Boolean

    val isExited: Boolean

    val isDwelling: Boolean

    val geofenceId: String

    fun geofenceJustCrossed(eventType: GeofenceEvent, timestamp: String = with(DateUtils) { System.currentTimeMillis().formatIsoUtc(AppConfig.locale) })

    fun clearGeofence(geofenceId: String)
}
