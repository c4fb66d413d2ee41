/*
 * Serialises a JourneyObject into a flat JSON object string of nine named properties using Gson's
 * JsonObject. The metadata writer saves this string as the journey's metadata file.
 */
package app.journey4

import com.google.gson.JsonObject
import com.daldevo.abstractionsutils.models.JourneyObject
import logging.AppLogger

object JourneyJsonBuilder {
    
    fun buildJourneyJson(journeyObject: JourneyObject): String {
        val journeyJSON = JsonObject()
        try {
            journeyJSON.addProperty("deviceJourneyId", journeyObject.deviceJourneyId)
            journeyJSON.addProperty("startedAt", journeyObject.startedAt)
            journeyJSON.addProperty("distance", journeyObject.distance)
            journeyJSON.addProperty("deviceId", journeyObject.deviceID)
            journeyJSON.addProperty(
                "manualCategorisation",
                journeyObject.manualCategorisation
            )
            journeyJSON.addProperty("policyNumber", journeyObject.policyNumber)
            journeyJSON.addProperty("endedAt", journeyObject.endedAt)
            journeyJSON.addProperty("autoStopped", journeyObject.autoStopped)
            journeyJSON.addProperty("wakeTrigger", journeyObject.wakeTrigger)
        } catch (e: Exception) {
            AppLogger.logError("JSON string building failed.")
        }
        return journeyJSON.toString()
    }
}
