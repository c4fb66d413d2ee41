/*
 * Returns the journey's deviceJourneyId, unless that field holds the string "null". In that case
 * it builds a new id from deviceID and a counter kept in preferences, then advances that counter.
 */
package app.journey

import app.device.Preferences
import com.daldevo.abstractionsutils.models.JourneyObject

object JourneyIdGenerator {
    fun generateJourneyId(journeyObject: JourneyObject, prefsUtil: Preferences): String {

        fun generateNewJourneyId(): String {
            val deviceId = journeyObject.deviceID
            // The counter starts at 1. With deviceID 7 and no stored counter, the id is "7-1" and
            // 2 is saved for the next call.
            val journeyCounter = prefsUtil.getLongPreference("JOURNEY_COUNTER", 1L)
            val journeyId = "$deviceId-$journeyCounter"
            prefsUtil.setPreference("JOURNEY_COUNTER", journeyCounter + 1)
            return journeyId
        }

        return if (journeyObject.deviceJourneyId == "null") {
            generateNewJourneyId()
        } else {
            journeyObject.deviceJourneyId
        }
    }
}
