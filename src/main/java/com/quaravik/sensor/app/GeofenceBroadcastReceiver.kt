/*
 * Receives geofence broadcasts and logs each intent with its action, extras and data. It then
 * decodes the intent into a GeofencingEvent and passes it to the LocationResultListener resolved
 * through Koin.
 */
package com.quaravik.sensor.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.journey3.LocationResultListener

import com.google.android.gms.location.GeofencingEvent

import logging.AppLogger

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class GeofenceBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    /**
     * Resolved lazily, so the listener is looked up on the first event that decodes successfully.
     */
    private val service by
    inject<LocationResultListener>()
    private fun handleGeofencingEvent(
        context: Context,
        intent: Intent,
    ) {
        // Returns null when the intent carries no geofencing data. Such intents are logged but not
        // forwarded.
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        AppLogger.log("GeofenceBroadcastReceiver geofencingEvent: $geofencingEvent")
        if (geofencingEvent != null) {
            service.onLocationResult(geofencingEvent)
        }
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        AppLogger.log("GeofenceBroadcastReceiver onReceive: $intent ")
        if (intent != null) {
            AppLogger.log(
                "GeofenceBroadcastReceiver intent details: " +
                    "${intent.action} ${intent.extras}  " +
                    intent.dataString,
            )
            // The handler does not use the context, yet a null context still skips handling.
            if (context != null) {
                handleGeofencingEvent(context, intent)
            }
        }
    }
}
