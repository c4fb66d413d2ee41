/*
 * Declares the stored state of the journey in progress as getter/setter pairs and counters. Start
 * and pause times are kept as Strings, distances as Float and the auto-stop duration as Long. Only
 * some writers return a Boolean: the name and start-time setters, addDistance, the count resets,
 * and the wake-trigger and battery savers. The rest return nothing, so a caller can check an
 * outcome only on those.
 */
package app.journey4

import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger

/** The running journey's stored variables: name, times, distance, location counts, wake trigger and battery level (implemented by PrefsJourneyVariables). */
interface JourneyVariables {
    fun getBeaconAutoStopDuration(): Long
    fun setBeaconAutoStopDuration(duration: Long)
    fun getDistanceAtLastBeaconCheck(): Float
    fun setDistanceAtLastBeaconCheck(distance: Float)
    fun resetInvalidLocationCount(): Boolean
    fun getJourneyName(): String
    fun setJourneyName(journeyName: String): Boolean
    fun getJourneyStartTime(): String
    fun setJourneyStartTime(journeyStartTime: String): Boolean
    fun getJourneyPauseTime(): String
    fun setJourneyPauseTime(journeyPauseTime: String)
    fun getActiveJourneyDistance(): Float
    fun setActiveJourneyDistance(distance: Float)
    fun addDistance(distance: Float): Boolean
    fun getValidLocationCount(): Int
    fun incrementValidLocationCount()
    fun resetValidLocationCount(): Boolean
    /**
     * Read back as a String, not as the WakeTrigger that saveWakeTrigger takes.
     */
    fun getWakeTrigger(): String
    fun saveWakeTrigger(wakeTrigger: WakeTrigger): Boolean
    fun isJourneyStartTimeRecent(): Boolean
    fun hasActiveJourney(): Boolean
    fun getBatteryLevel(): Int
    fun saveBatteryLevel(batteryLevel: Int): Boolean
    fun getInvalidLocationCount(): Int
    fun incrementInvalidLocationCount()
    fun serializeJourney(journeyObject: JourneyObject): String
}
