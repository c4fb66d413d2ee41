/*
 * Calls the driver endpoints under serverUrl over one shared OkHttp client with 15-second connect
 * and 30-second read/write timeouts. getAllDrivers sends a GET and parses a JSON array of Driver.
 * sendInvitation posts a JSON body and returns the HTTP status code. Both calls send Authorization
 * and Connection: close headers. Both hand each response to performGenericResponseActions before
 * acting on it.
 */
package com.quaravik.sensor.driverdata

import android.content.Context
import com.google.gson.Gson
import com.quaravik.sensor.basedata.ApiClient
import com.quaravik.sensor.basedata.model.Driver
import java.io.IOException
import java.util.concurrent.TimeUnit
import logging.AppLogger
import app.device.NetworkUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DriverApiClient constructor(
    private val serverUrl: String,
    partnerName: String
) : ApiClient(partnerName) {
    /**
     * Get all drivers for the policy
     */
    @Throws(IOException::class)
    fun getAllDrivers(auth: String, policy: String) : List<Driver> {
        // Context comes from Koin; when offline this throws a message-less IOException before any
        // request is built.
        if (!NetworkUtils.isConnected(getKoin().get<Context>())) {
            AppLogger.log("Cannot getAllDrivers as the device is not connected to the internet - shoudl not get here as should be caught before.")
            throw IOException()
        }

        // serverUrl is concatenated directly, so it must end in a slash: a base of "api/" with
        // policy P1 gives "api/customer/policy/P1/otherDrivers". The policy is inserted without
        // encoding.
        val requestUrl = "${serverUrl}customer/policy/$policy/otherDrivers"

        val request = Request.Builder().url(requestUrl)
            .addHeader("Authorization", auth)
            .addHeader("Connection", "close")
            .get()
            .build()

        // execute() blocks the calling thread, so this must run off Android's main thread.
        httpClient.newCall(request).execute().run {
            val responseBody = body?.string()
            // Runs for every status code, with an error tag specific to this endpoint.
            performGenericResponseActions(requestUrl, code, responseBody, "OtherDriversAPIError")

            // isSuccessful covers 2xx codes only; any other code falls through to the IOException
            // below.
            if (isSuccessful) {
                // Success
                return Gson().fromJson(responseBody, Array<Driver>::class.java).toList()
            }
        }

        throw IOException()
    }

    /**
     * Send an invitation
     */
    fun sendInvitation(
        auth: String,
        email: String,
        policyholderEmail: String,
        policyNumber: String
    ) :Int {
        // No connectivity pre-check here; transport failures surface as IOException from
        // execute().
        val requestUrl = "${serverUrl}customer/InviteOtherDriver"

        val requestJson = Gson().toJson(
            ApiClasses.SendInvitationRequest(
                InvitedUserEmailAddress = email,
                InvitingUserEmailAddress = policyholderEmail,
                PolicyNumber = policyNumber
            )
        )
        // toRequestBody encodes the string as UTF-8, matching the declared charset.
        val requestData = requestJson!!.toRequestBody("application/json; charset=utf-8".toMediaType())

        val request = Request.Builder().url(requestUrl)
            .addHeader("Authorization", auth)
            .addHeader("Connection", "close")
            .post(requestData)
            .build()

        httpClient.newCall(request).execute().run {
            val responseBody = body?.string()

            performGenericResponseActions(requestUrl, code, responseBody, "InviteOtherDriverAPIError")

            // Returns the raw status for any outcome, so the caller decides what counts as
            // success.
            return code
        }
    }

    companion object {
        private const val CONNECT_TIMEOUT = 15L
        private const val READ_WRITE_TIMEOUT = 30L
    }

    /**
     * Initialized at construction, before any method runs. The Connection: close header stops
     * connections from being reused between calls.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .build()
}
