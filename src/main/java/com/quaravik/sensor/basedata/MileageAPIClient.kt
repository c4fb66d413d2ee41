package com.quaravik.sensor.basedata

import com.google.gson.Gson
import com.quaravik.sensor.basedata.model.Mileage

import app.device.AppInfo
import device.applyHeaders
import logging.AppLogger

import java.util.concurrent.TimeUnit

import kk.b0_2
import kk.z_2

class MileageAPIClient(private val serverUrl: String, partnerName: String) : ApiClient(partnerName) {

    private val httpClient: z_2 = z_2.a_2()
        .c(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .P(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .N(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
        .b()

    fun getMileage(auth: String, policyNumber: String): Mileage? {

        val feature = AppInfo.getAppName()
        // serverUrl must end with a slash: "X/" gives "X/mileage/api/v1/MileageApp/P1".
        val url = "${serverUrl}mileage/api/v1/MileageApp/$policyNumber"

        val request = b0_2.a_2().j(url).applyHeaders(auth, false, feature = feature,
            partnerName = partnerName).c().b()
        val response = httpClient.A(request).c()
        val responseBody = response.b()?.string()

        // Runs for every response, before the success branch is chosen.
        performGenericResponseActions(url, response.g(), responseBody, "MileageAPIError")

        return if (response.R0()) {
            val mileage = Gson().h(responseBody, ApiClasses.Mileage::class.java)
            // Throws NullPointerException if parsing yields null.
            mileage!!.toRealmObject()
        } else {
            AppLogger.warn("Mileage not returned $policyNumber")
            null
        }
    }

    companion object {
        /**
         * Both timeouts are in seconds.
         */
        private const val READ_WRITE_TIMEOUT = 30L
        private const val CONNECT_TIMEOUT = 15L
    }
}
