/*
 * Uploads a journey's sensor and JSON files as one multipart POST and turns certain 409 replies
 * into app-wide broadcasts. uploadJourney builds and runs the request synchronously on the IO
 * dispatcher, hands the response to handleResponse, then returns it. The body is read inside
 * handleResponse, so the caller receives a response whose body is already consumed. SENSOR_URL has
 * to be set before the first upload. Any exception on this path, including one from
 * handleResponse, reaches the caller as an IOException.
 */
package app.journey2

import android.content.Context
import android.content.Intent
import app.device.PreferenceStore
import app.device.applyHeaders
import logging.AppLogger
import com.facebook.stetho.okhttp3.StethoInterceptor
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Responsible for uploading journey data to the server.
 */
class JourneyApiClient(
    private val auth: String,
    private val partnerName: String
) {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(StethoInterceptor())
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    companion object {
        // Joined to "journeys" with no separator, so it must end in a slash: a value ending
        // "/api/" gives a URL ending "/api/journeys". Reading it before it is assigned throws, and
        // uploadJourney wraps that as an IOException.
        lateinit var SENSOR_URL: String
    }

    /**
     * Performs the network upload. Runs on a background thread.
     */
    suspend fun uploadJourney(
        context: Context,
        sensorDataFilePath: String,
        jsonDataFilePath: String,
        deviceId: Int
    ): Response = withContext(Dispatchers.IO) {
        try {
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "sensorData",
                    sensorDataFilePath,
                    File(sensorDataFilePath).asRequestBody(MultipartBody.FORM)
                )
                .addFormDataPart(
                    "jsonData",
                    jsonDataFilePath,
                    File(jsonDataFilePath).asRequestBody(MultipartBody.FORM)
                )
                .build()

            val request = Request.Builder()
                .url(SENSOR_URL + "journeys")
                .applyHeaders(auth, true, deviceId.toString(), mediaType = "multipart/form-data", partnerName = partnerName)
                .post(requestBody)
                .build()

            val response = httpClient.newCall(request).execute()

            handleResponse(context, response)

            response
        } catch (e: Exception) {
            throw IOException("Network request failed", e)
        }
    }

    private fun handleResponse(context: Context, response: Response) {
        val code = response.code
        val body = response.body?.string()

        // The logout check runs first, so a 409 whose body is "Invalid device" never also triggers
        // the stop-recording broadcast.
        if (isInvalidDeviceResponse(code, body)) {
            AppLogger.warn("Should logout. Response code: $code $body")
            val intent = Intent("com.quaravik.sensor.action_logout")
            intent.putExtra(
                "APP_LOGOUT_RESPONSE_CODE",
                code
            )
            context.sendBroadcast(intent)
        } else if (isPolicyInactiveResponse(context, code, body)) {
            AppLogger.warn("Should stop recording. Response code: $code $body")
            context.sendBroadcast(Intent("com.quaravik.sensor.action_stop_recording"))
        }
    }

    /**
     * The body may arrive as a quoted JSON string; removeSurrounding turns "\"Invalid device\""
     * into "Invalid device" before comparing, and a null body never matches.
     */
    private fun isInvalidDeviceResponse(code: Int, body: String?) =
        code == 409 && (body?.removeSurrounding("\"") == "Invalid device")

    /**
     * Stops recording only for a 409 saying "Policy not active" or "Policy lapsed" while the
     * intentionally-disabled flag is false or unset. A null body reaches let as null and fails
     * both comparisons.
     */
    private fun isPolicyInactiveResponse(context: Context, code: Int, body: String?) =
        body?.removeSurrounding("\"").let { responseBodyString ->
            code == 409 &&
                    !PreferenceStore(context).getBooleanPreference(
                        "com.quaravik.sensor.intentionally_disabled_monitoring",
                        false
                    ) &&
                    (responseBodyString == "Policy not active" || responseBodyString == "Policy lapsed")
        }
}
