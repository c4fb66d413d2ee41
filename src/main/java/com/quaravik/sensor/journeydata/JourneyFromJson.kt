/*
 * Serves journey data from supplied JSON streams instead of the network. Each call reads its
 * stream through StreamReader and parses it with Gson into the same response types the HTTP client
 * returns.
 */
package com.quaravik.sensor.journeydata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaravik.sensor.basedata.apidata.JourneyApiClasses
import app.device.StreamReader
import java.io.IOException
import java.io.InputStream

class JourneyFromJson(
    private val jsonFileReader: StreamReader,
    private val journeyListFileStream: InputStream,
    private val waypointsFileStream: InputStream,
): JourneyDownload {
    @Throws(IOException::class)
    override suspend fun getJourneyList(policyNumber: String, deviceId: Int): List<JourneyApiClasses.JourneyResponse> {
        val jsonStr = jsonFileReader.readText(journeyListFileStream)
        // policyNumber and deviceId are ignored, so every policy gets the same list.
        return Gson().fromJson(jsonStr, object : TypeToken<List<JourneyApiClasses.JourneyResponse>>() {}.type)
    }

    @Throws(IOException::class)
    override fun getJourneyWaypoints(journeyId: String): List<PositionResponse> {
        // journeyId is ignored, so every journey gets the same positions.
        val jsonStr = jsonFileReader.readText(waypointsFileStream)
        return Gson().fromJson(jsonStr, object : TypeToken<List<PositionResponse>>() {}.type)
    }
}
