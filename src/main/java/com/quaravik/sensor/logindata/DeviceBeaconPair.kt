package com.quaravik.sensor.logindata

import logging.AppLogger

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

object DeviceBeaconPair {
    /**
     * @param responseSuccess Is the API Response that we got successful (True) or not (False)?
     * @param responseBody Response body from server as a [String]
     * @param currentBeaconId The current beacon ID, used when the response could not be read
     * @return Phone Device Id paired with the Beacon Id and the date the beacon was last seen.
     */
    fun determineDeviceBeaconPair(
        responseSuccess: Boolean,
        responseBody: String?,
        currentBeaconId: Int
    ): Pair<Int, Pair<String, String>> {
        // A body that is not valid JSON is logged and handled like a null body, so callers get the
        // fallback result instead of an exception.
        val responseJson: JSONObject? = try {
            responseBody?.let { JSONObject(it) }
        } catch (ex: JSONException) {
            AppLogger.logError(ex)
            null
        }

        return determineDeviceBeaconPair(responseSuccess, responseJson, currentBeaconId)

    }

    /**
     * @param responseSuccess Is the API Response that we got successful (True) or not (False)?
     * @param responseJson JSON response from server as a [JSONObject]
     * @param currentBeaconId The current beacon ID, used when the response could not be read
     * @return Phone Device Id paired with the Beacon Id and the date the beacon was last seen.
     */
    fun determineDeviceBeaconPair(
        responseSuccess: Boolean,
        responseJson: JSONObject?,
        currentBeaconId: Int
    ): Pair<Int, Pair<String, String>> {
        // Beacon ids of zero or below are not kept; they become "-1".
        val beaconIdDefault = if (currentBeaconId > 0) {
            currentBeaconId.toString()
        } else "-1"
        val fallbackOrDefaultResult = Pair(
            0,
            Pair(
                beaconIdDefault,
                Date(
                ).toString()
            ))
        // Without a successful response and readable JSON, the result is device id 0, the current
        // beacon id and the current time.
        if (responseSuccess && responseJson != null) {
            // A missing DeviceId reads as 0, a missing BeaconId as "-1" and a missing
            // BeaconLastSeen as the current time.
            return Pair(
                responseJson.optInt("DeviceId"),
                Pair(
                    responseJson.optInt("BeaconId", -1).toString(),
                    responseJson.optString("BeaconLastSeen", Date().toString()).toString()
                )
            )
        }
        AppLogger.logDebug("FAILED TO GET DEVICE ID")
        return fallbackOrDefaultResult
    }
}
