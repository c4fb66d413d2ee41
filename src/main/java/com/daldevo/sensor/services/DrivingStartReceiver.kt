/*
 * Handles the driving-start broadcast by notifying two lazily injected Koin controllers that
 * driving has begun, with the ServiceController notified before the LocationServiceController.
 */
package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.journey3.ServiceController

class DrivingStartReceiver : BroadcastReceiver(), KoinComponent {
    private val drivingHandlerLazy: Lazy<ServiceController> = inject()
    private fun getDrivingHandler(): ServiceController = drivingHandlerLazy.value

    private val drivingStateLazy: Lazy<LocationServiceController> = inject()
    private fun getDrivingStateUpdater(): LocationServiceController = drivingStateLazy.value

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info("DrivingStartReceiver: received driving starts transition")

        // The calls are unguarded, so an exception from the first one prevents the second from
        // running.
        getDrivingHandler().onDrivingStarts()
        getDrivingStateUpdater().onDrivingStarts()
    }
}
