/*
 * Each call-state callback inherited from PhoneCallReceiver sets one flag on the shared row to
 * "TRUE" and appends the result to phoneCallFileBuilder. Each copy starts from whatever row holds
 * at that moment, so flags set by earlier callbacks stay set. For example, after a ring and then
 * an answer, the answered row carries both isIncoming and isConnected. Only the outgoing start and
 * end callbacks also report an event to trackingUtil.
 */
package com.daldevo.sensor.receiver

import android.content.Context
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.AnalyticsService.PhoneCallEvent
import com.daldevo.quaravik_android_app.receivers.PhoneCallReceiver
import logging.AppLogger
import java.util.Date

class CallReceiver(trackingUtil: AnalyticsService): PhoneCallReceiver(trackingUtil) {

    override fun onIncomingCallAnswered(ctx: Context, start: Date) {
        AppLogger.debug("CallState:: isConnected")
        row = row.copy(isConnected="TRUE")
        phoneCallFileBuilder.addRow(row)

    }

    override fun onIncomingCallEnded(ctx: Context, start: Date, end: Date) {
        AppLogger.debug("CallState:: disconnected Incoming")
        row = row.copy(isDisconnected="TRUE")
        phoneCallFileBuilder.addRow(row)

    }

    override fun onIncomingRing(ctx: Context, start: Date) {
        AppLogger.debug("CallState:: isIncoming")
        row = row.copy(isIncoming="TRUE")
        phoneCallFileBuilder.addRow(row)
    }

    /**
     * A missed call sets the same isDisconnected flag as an ended call, so the rows alone do not
     * tell the two apart.
     */
    override fun onMissedCall(ctx: Context, start: Date) {
        AppLogger.debug("CallState:: onMissedCall")
        row = row.copy(isDisconnected="TRUE")
        phoneCallFileBuilder.addRow(row)

    }

    override fun onOutgoingCallEnded(ctx: Context, start: Date, end: Date) {
        AppLogger.debug("CallState:: Disconnected Outgoing")
        row = row.copy(isDisconnected="TRUE")
        phoneCallFileBuilder.addRow(row)
        trackingUtil.trackPhoneCall(PhoneCallEvent.PhoneCallEnded)

    }

    override fun onOutgoingCallStarted(ctx: Context, start: Date) {
        AppLogger.debug("CallState:: isDialing")
        row = row.copy(isDialing="TRUE")
        phoneCallFileBuilder.addRow(row)
        trackingUtil.trackPhoneCall(PhoneCallEvent.PhoneCallStarted)

    }


}
