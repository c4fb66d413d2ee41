/*
 * Reacts to beacon-state broadcasts. When the boolean extra says the beacon is in range, it starts
 * activity-recognition sampling and calls onConnected on the injected GeofenceListener; otherwise
 * it only logs. A null context or intent is logged as an error.
 */
package com.daldevo.sensor.beacon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AppLogger
import beacon.ActivityRecognitionControl
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.journey3.GeofenceListener

class BeaconEventReceiver : BroadcastReceiver(), KoinComponent {
    private val activityRecognition : ActivityRecognitionControl by inject()
    private val beaconRangeMonitor : GeofenceListener by inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null) {
            // A missing extra defaults to false, so such a broadcast is treated as the beacon
            // being out of range and starts nothing.
            if (!intent.getBooleanExtra("com.quaravik.beacon.QUARAVIK_DETERMINED_STATE",false)) {
                AppLogger.info("Beacon out of range")
            } else {
                AppLogger.info("Beacon in range - setting up activity recognition $activityRecognition $beaconRangeMonitor")
                activityRecognition.startSampling()
                beaconRangeMonitor.onConnected()
            }
        } else {
            AppLogger.error("invalid call to BeaconEventReceiver")
        }
    }
}
