/*
 * Registers a power-save-mode broadcast receiver on the service when it binds and removes it when
 * it unbinds; each broadcast reads the mode from PowerManager at delivery and passes it to the
 * TrackingController.
 */
package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import app.journey3.ServiceEvents
import app.journey3.TrackingController
import logging.AppLogger

/**
 * While attached to the location service, tells the journey's data recorder each change of the
 * power-save mode (written to the battery state file during a journey).
 */
class PowerBatteryServiceImpl(
    private val trackingController: TrackingController,
    private val powerManager: PowerManager
) : ServiceEvents {
    /**
     * One flag for the one receiver: it stops a second bind from registering again and an unbind
     * from unregistering when nothing is registered.
     */
    private var registered = false

    private val powerSaveModeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The mode is read from PowerManager when the broadcast arrives, not taken from the
            // intent.
            trackingController.onPowerSaveModeChanged(powerManager.isPowerSaveMode)
        }
    }

    override fun onBind(service: QuaravikLocationService) {
        if (!registered) {
            service.registerReceiver(powerSaveModeReceiver, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
            registered = true
        }
    }

    override fun onUnbind(service: QuaravikLocationService) {
        if (registered) {
            // unregisterReceiver throws IllegalArgumentException when this service does not hold
            // the receiver, as after a bind on one service and an unbind on another; the throw is
            // only logged, and the flag is reset either way so the next bind registers again.
            try {
                service.unregisterReceiver(powerSaveModeReceiver)
            } catch (e: IllegalArgumentException) {
                AppLogger.warn("Power save receiver was not registered: $e")
            }
            registered = false
        }
    }
}
