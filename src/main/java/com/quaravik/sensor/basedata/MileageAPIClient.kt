/*
 * Fetches mileage for one policy with a blocking OkHttp GET and passes the status and body to
 * ApiClient's shared response handling. A successful JSON body is converted into a Mileage model.
 * Any other status logs a warning and returns null.
 */
package com.quaravik.sensor.basedata

import com.google.gson.Gson
import com.quaravik.sensor.basedata.model.Mileage

import app.device.AppInfo
import app.device.applyHeaders
import logging.AppLogger

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

class MileageAPIClient(private val serverUrl: String, partnerName: String) : ApiClient(partnerName) {

    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .build()

    fun getMileage(auth: String, policyNumber: String): Mileage? {

        val feature = AppInfo.appName
        // serverUrl is joined without a separator, so it must end with a slash.
        val url = "${serverUrl}mileage/api/v1/MileageApp/$policyNumber"

        val request = Request.Builder().url(url).applyHeaders(auth, false, userAppVersion = feature,
            partnerName = partnerName).get().build()
        // execute() blocks the calling thread; MileageManagerImpl calls this on the io scheduler.
        val response = httpClient.newCall(request).execute()
        val responseBody = response.body?.string()

        performGenericResponseActions(url, response.code, responseBody, "MileageAPIError")

        return if (response.isSuccessful) {
            // If the body is null or empty, Gson returns null and the !! throws
            // NullPointerException.
            val mileage = Gson().fromJson(responseBody, ApiClasses.Mileage::class.java)
            mileage!!.toRealmObject()
        } else {
            AppLogger.warn("Mileage not returned $policyNumber")
            null
        }
    }

    companion object {
        /**
         * Values are seconds, matching TimeUnit.SECONDS in the builder.
         */
        private const val READ_WRITE_TIMEOUT = 30L
        private const val CONNECT_TIMEOUT = 15L
    }
}
