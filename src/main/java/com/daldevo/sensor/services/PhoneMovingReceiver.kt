package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.journey3.ServiceController
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Told (through the activity-transition hub's local broadcast) that the phone started moving while
 * waiting for a journey: the waiting controller swaps to listening for it to stop.
 */
class PhoneMovingReceiver : BroadcastReceiver(), KoinComponent {
    private val waitingForJourney: ServiceController by inject()

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info("PhoneMovingReceiver: received phone starts moving transition")
        waitingForJourney.onPhoneStartsMoving()
    }
}
