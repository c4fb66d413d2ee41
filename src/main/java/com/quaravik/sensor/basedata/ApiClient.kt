/*
 * Turns each API response into app-wide side effects: an analytics event, a log line, and possibly
 * a broadcast to log out, stop recording or resume recording. performGenericResponseActions drives
 * all of it, testing the logout rule first, then stopping, then resuming, so at most one broadcast
 * goes out per call. The STOP_RECORDING_CALL_PREF preference is the shared state: it holds the
 * errorName of the call whose response stopped recording, and an empty value means recording was
 * not stopped this way. Only a later successful response with that same errorName restarts
 * recording and clears the value.
 */
package com.quaravik.sensor.basedata

import analytics.Analytics
import android.content.Context
import android.content.Intent
import com.daldevo.abstractionsutils.utils.ApiReturnCode
import app.device.PreferenceStore
import logging.AppLogger
import org.koin.core.component.KoinComponent

open class ApiClient(protected var partnerName: String) : KoinComponent {

    companion object {
        const val LOGOUT_INTENT = "com.quaravik.sensor.action_logout"
        const val START_RECORDING_INTENT = "com.quaravik.sensor.action_start_recording"
        const val STOP_RECORDING_INTENT = "com.quaravik.sensor.action_stop_recording"
        const val STOP_RECORDING_CALL_PREF = "com.quaravik.sensor.stop_recording_api_call"
        const val INACTIVE_TEXT = "Policy not active"
        const val LAPSED_TEXT = "Policy lapsed"
        const val LOGOUT_TEXT = "Invalid device"

        /**
         * Any 2xx code passes: 204 gives true, 300 gives false.
         */
        fun isSuccess(responseCode: Int): Boolean {
            return responseCode in 200..299
        }

        fun expectsArgument(statusCode : Int) : Boolean { return statusCode in 400..409 }

        /**
         * A 400 to 409 code with null data maps to ResponseUnsuccessful (404 with null data, for
         * example); any other code, such as 410 with null data, is mapped directly through
         * fromCode.
         */
        fun errorShouldHaveArguments(statusCode : Int, data : String?) = if (expectsArgument(statusCode) && data == null) ApiReturnCode.ResponseUnsuccessful else ApiReturnCode.fromCode(statusCode)
    }

    /**
     * Both fields are resolved from Koin when the object is built, so Koin must already provide a
     * PreferenceStore and a Context.
     */
    private val prefUtil: PreferenceStore = getKoin().get()
    private val context: Context = getKoin().get()
    private fun shouldLogout(responseCode: Int, responseText: String?): Boolean {
        // && binds tighter than ||, so this means a Conflict carrying the Invalid device text, or
        // any UserAuthentication code; surrounding quotes are stripped first, so a JSON-quoted
        // body still matches.
        return ApiReturnCode.fromCode(responseCode) == ApiReturnCode.Conflict &&
                responseText?.removeSurrounding("\"") == LOGOUT_TEXT || ApiReturnCode.fromCode(responseCode) == ApiReturnCode.UserAuthentication
    }

    private fun shouldStopRecording(responseCode: Int, responseText: String?): Boolean {
        val correctTextReturned = responseText?.removeSurrounding("\"")
        // When monitoring was switched off on purpose, nothing is broadcast and no call name is
        // stored, so a later success cannot resume it.
        return responseCode == ApiReturnCode.Conflict.code && !prefUtil.getBooleanPreference(
            "com.quaravik.sensor.intentionally_disabled_monitoring", false) && (correctTextReturned == INACTIVE_TEXT || correctTextReturned == LAPSED_TEXT)
    }

    private fun shouldResumeRecording(currentlyRecording: Boolean, responseCode: Int, errorName : String, prefUtil: PreferenceStore): Boolean {
        return !currentlyRecording && isSuccess(responseCode) && errorName ==
                prefUtil.getStringPreference(STOP_RECORDING_CALL_PREF)
    }

    fun performGenericResponseActions(
        url: String,
        responseCode: Int,
        responseText: String?,
        errorName: String,
        parameters: Map<String, Any> = HashMap()
    ) {
        // Copying leaves the caller's map unchanged; url and responseCode overwrite any keys of
        // the same name.
        val parameters = HashMap(parameters)
        val prefEmptyString = ""
        // An empty stored call name means recording was not stopped by an API response
        val currentlyRecording =
            prefUtil.getStringPreference(STOP_RECORDING_CALL_PREF, prefEmptyString).isEmpty()
        // A successful call while recording produces no analytics event or log at all.
        if (isSuccess(responseCode) && currentlyRecording) return
        parameters["url"] = url
        parameters["responseCode"] = responseCode
        Analytics.logEvent(errorName, parameters)
        // A null body is logged as the text null.
        AppLogger.log(responseText.toString())
        // Failures in broadcasting or writing preferences are logged and swallowed, so callers
        // never see them.
        try {
            if (shouldLogout(responseCode, responseText)) {
                AppLogger.log("Should logout. Will broadcast LOGOUT_INTENT. Response code: $responseCode $responseText")
                Intent(LOGOUT_INTENT).also {
                    it.putExtra("APP_LOGOUT_RESPONSE_CODE", responseCode)
                    context.sendBroadcast(it)
                }
            } else if (currentlyRecording && shouldStopRecording(responseCode, responseText)) {
                AppLogger.log("Should stop recording. Response code: $responseCode $responseText")
                Intent(STOP_RECORDING_INTENT).also {
                    context.sendBroadcast(it)
                }
                // Remembers which call stopped recording, so only that call's later success
                // resumes it.
                prefUtil.setStringPreference(STOP_RECORDING_CALL_PREF, errorName)
            } else if (shouldResumeRecording(currentlyRecording, responseCode, errorName, prefUtil)) {
                AppLogger.log("Should resume recording. Response code: $responseCode $responseText")
                Intent(START_RECORDING_INTENT).also {
                    context.sendBroadcast(it)
                }
                // Clearing the stored name marks recording as no longer stopped by an API
                // response.
                prefUtil.setStringPreference(STOP_RECORDING_CALL_PREF, prefEmptyString)
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "Error broadcasting intents or updating preferences")
        }
    }
}
