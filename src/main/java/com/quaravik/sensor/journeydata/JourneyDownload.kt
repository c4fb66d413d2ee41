/*
 * Declares the download contract: a suspending fetch of a policy's journey list for a device, and
 * a blocking fetch of one journey's waypoints. Either may throw IOException.
 */
package com.quaravik.sensor.journeydata

import com.quaravik.sensor.basedata.apidata.JourneyApiClasses
import java.io.IOException

interface JourneyDownload {
    @Throws(IOException::class)
    suspend fun getJourneyList(policyNumber: String, deviceId: Int): List<JourneyApiClasses.JourneyResponse>

    @Throws(IOException::class)
    fun getJourneyWaypoints(journeyId: String): List<PositionResponse>

}
