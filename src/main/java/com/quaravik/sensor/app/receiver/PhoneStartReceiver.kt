/*
 * Reacts to a broadcast by recording a phone restart and asking the foreground service controller
 * to start location listening. A boot-completed action does both. A null action only starts
 * listening. Any other action is logged as an error, and nothing else happens.
 */
package com.quaravik.sensor.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import beacon.BeaconTracker
import com.daldevo.sensor.services.ForegroundServiceController
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PhoneStartReceiver : BroadcastReceiver(), KoinComponent {

    private val beaconTracker: BeaconTracker by inject()
    private val serviceLauncher: ForegroundServiceController by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        // With no context, nothing runs, not even logging.
        if (null == context)
            return
        handleAction(context, intent?.action)
    }

    private fun handleAction(context: Context, action: String?) {
        // The restart is only recorded for a real boot action, not for a null action.
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            // Records the restart before the service request below, so both happen for a boot
            // action.
            beaconTracker.updatePhoneRestarted(true)
        }

        // A null action is treated like a boot and still starts the service
        if (action != null && action != Intent.ACTION_BOOT_COMPLETED) {
            AppLogger.error("startService NOT triggered on boot! Not ACTION_BOOT_COMPLETED or null. It was: $action")
        } else {
            AppLogger.info("PhoneStartReceiver triggered on boot. Action: $action")
            startLocationListening()
        }
    }

    private fun startLocationListening() {
        AppLogger.info("Checking if need to start FG service from On Boot Start Service")
        // The request carries a null first argument and the start-listening action string as the
        // second argument.
        serviceLauncher.tellLocationService(
            null,
            "com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING"
        )
    }
}
