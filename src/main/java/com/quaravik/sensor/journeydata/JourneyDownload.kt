package com.quaravik.sensor.journeydata

import com.daldevo.abstractionsutils.models.JourneyObject
import java.io.IOException

interface JourneyDownload {
    /**
     * Both calls may throw IOException; only the list suspends.
     */
    @Throws(IOException::class)
    suspend fun getJourneyList(policyNumber: String, deviceId: Int): List<JourneyObject>

    @Throws(IOException::class)
    fun getJourneyWaypoints(journeyId: String): List<PositionResponse>

}
