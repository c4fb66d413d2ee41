/*
 * Turns telephony broadcasts into call-lifecycle callbacks for subclasses. An outgoing-call
 * broadcast only records the dialled number. Every other broadcast is read as a phone-state
 * change: it rebuilds `row` and `phoneCallFileBuilder` for the active journey's CSV, then
 * `handleCallState` compares the new state with `lastState` and calls at most one of the six
 * abstract callbacks, and finally `PhoneCallFileCreated` is reported. The call state in the
 * private fields persists between broadcasts only for as long as this receiver instance lives.
 */
package com.daldevo.quaravik_android_app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import app.device.AppConfig
import app.device.DateUtils
import app.device.PreferenceStore
import app.journey4.JourneyPaths
import app.sensorlog.CallStateFileBuilder
import app.sensorlog.CallStateColumns
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.util.Date

abstract class PhoneCallReceiver(
    val trackingUtil: AnalyticsService): BroadcastReceiver() {

    /**
     * Starts idle, so a first broadcast reporting IDLE is ignored by `handleCallState`.
     */
    private var lastState = TelephonyManager.CALL_STATE_IDLE
    /**
     * Set on a ring or an answer and cleared on an outgoing start; at IDLE it decides which ended
     * callback runs.
     */
    private var incomingCall: Boolean = false
    /**
     * The time of the last ring, answer or outgoing start; it serves as the start of a finished
     * call or the time of a missed one.
     */
    private var lastStateChangeTime: Date = Date()
    private var phoneNumber: String? = ""

    /**
     * Reassigned on every phone-state broadcast before the callbacks run, so subclasses see the
     * row and builder for the current broadcast. Reading either before the first such broadcast
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var row: CallStateColumns
    lateinit var phoneCallFileBuilder: CallStateFileBuilder

    protected abstract fun onIncomingCallEnded(context: Context, start: Date, end: Date)
    protected abstract fun onOutgoingCallEnded(context: Context, start: Date, end: Date)
    protected abstract fun onMissedCall(context: Context, date: Date)
    protected abstract fun onIncomingCallAnswered(context: Context, date: Date)
    protected abstract fun onIncomingRing(context: Context, date: Date)
    protected abstract fun onOutgoingCallStarted(context: Context, date: Date)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.NEW_OUTGOING_CALL") {
            // Only stores the number; this broadcast triggers no state change, callback or
            // analytics event.
            phoneNumber = intent.extras!!.getString("android.intent.extra.PHONE_NUMBER")
        } else {
            val stateStr = intent.extras!!.getString(TelephonyManager.EXTRA_STATE)
            // A missing or unrecognised state maps to 0, which equals `CALL_STATE_IDLE`, so it is
            // handled as the call going idle.
            val state: Int = when (stateStr) {
                TelephonyManager.EXTRA_STATE_IDLE -> TelephonyManager.CALL_STATE_IDLE
                TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
                TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
                else -> 0
            }
            val startTime = System.currentTimeMillis()
            val startTimeStr = with(DateUtils) { startTime.formatUtc(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", AppConfig.locale) }
            // The pattern already places a literal T between date and time; replacing any spaces
            // keeps the timestamp in that form.
            val fixedTimeStr = startTimeStr.replace(" ", "T")
            // A fresh row for every state broadcast, stamped with the current time and with its
            // five other fields set to "FALSE".
            row = CallStateColumns(fixedTimeStr, "FALSE", "FALSE", "FALSE", "FALSE", "FALSE")
            val prefs = PreferenceStore(context)
            val activeFilePrefsName = AppConfig.activeJourneyNameKey
            val activeFilePrefsValue: String = prefs.getPreference(activeFilePrefsName, "", false)
            val fileName = JourneyPaths.getCsvPath(activeFilePrefsValue, context)
            phoneCallFileBuilder = CallStateFileBuilder(fileName)
            // The callbacks run before the analytics event, and the event is sent even when
            // `handleCallState` ignores a repeated state.
            handleCallState(context, state)
            trackingUtil.trackPhoneCall(AnalyticsService.PhoneCallEvent.PhoneCallFileCreated, null)
        }
    }

    private fun handleCallState(context: Context, state: Int) {
        // Repeated broadcasts of the same state are dropped, so each transition fires at most one
        // callback.
        if (lastState == state) {
            return
        }
        when (state) {
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                // OFFHOOK reached from anything but RINGING counts as an outgoing call; reached
                // from RINGING it counts as an answered incoming call.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    incomingCall = false
                    lastStateChangeTime = Date()
                    onOutgoingCallStarted(context, lastStateChangeTime)
                }
                else {
                    incomingCall = true
                    lastStateChangeTime = Date()
                    onIncomingCallAnswered(context, lastStateChangeTime)
                }
            }
            TelephonyManager.CALL_STATE_RINGING -> {
                incomingCall = true
                lastStateChangeTime = Date()
                onIncomingRing(context, lastStateChangeTime)
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                // IDLE straight after RINGING is a missed call, timed at the ring. Otherwise
                // `incomingCall` picks the ended callback: for example, RINGING→OFFHOOK→IDLE calls
                // `onIncomingCallEnded` with the answer time as start and now as end.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    // Missed call
                    onMissedCall(context, lastStateChangeTime)
                }
                else if (incomingCall) {
                    onIncomingCallEnded(context, lastStateChangeTime, Date())
                }
                else {
                    onOutgoingCallEnded(context, lastStateChangeTime, Date())
                }
            }
        }
        // Reached only when the state changed, since the early return above skips it.
        lastState = state
    }
}
