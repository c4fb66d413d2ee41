package com.daldevo.sensor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.journey3.ServiceController
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Told (through the activity-transition hub's local broadcast) that the phone stopped moving: the
 * waiting controller goes back to listening for it to start moving.
 */
class PhoneStopsMovingReceiver : BroadcastReceiver(), KoinComponent {
    private val waitingForJourney: ServiceController by inject()

    override fun onReceive(context: Context, intent: Intent) {
        AppLogger.info("PhoneStopsMovingReceiver: received phone stops moving transition")
        waitingForJourney.onPhoneStopsMoving()
    }
}
