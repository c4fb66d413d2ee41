package com.daldevo.sensor.beacon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AppLogger
import beacon.ActivityRecognitionControl
import nl.KoinComponent
import nl.inject

class ActivityRecognitionEndReceiver: BroadcastReceiver(), KoinComponent {
    private val activityRecognition : ActivityRecognitionControl by inject()

    /**
     * Every delivery cancels activity recognition; the intent and any extras are ignored.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        AppLogger.info("End service -cancelling more precise activity recognition")
        activityRecognition.cancel()
    }
}
