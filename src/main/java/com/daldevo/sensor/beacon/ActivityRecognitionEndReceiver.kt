/*
 * Broadcast receiver that, on any broadcast delivered to it, logs the event and stops
 * activity-recognition sampling through the injected ActivityRecognitionControl. The intent's
 * contents are never read.
 */
package com.daldevo.sensor.beacon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AppLogger
import beacon.ActivityRecognitionControl
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityRecognitionEndReceiver: BroadcastReceiver(), KoinComponent {
    private val activityRecognition : ActivityRecognitionControl by inject()

    override fun onReceive(context: Context, intent: Intent?) {
        AppLogger.info("End service -cancelling more precise activity recognition")
        activityRecognition.stopSampling()
    }
}
