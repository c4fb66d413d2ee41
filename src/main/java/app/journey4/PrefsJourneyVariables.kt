/*
 * Keeps journey state in a Preferences store, with one key per value and every call passing false
 * as the third argument. Each getter supplies a default (1L, 0, 0.0f, an empty string or the
 * UNKNOWN trigger code) and casts the result to the expected type. Distance and counters are
 * updated by reading the stored value and writing back the new one. hasActiveJourney and
 * isJourneyStartTimeRecent combine stored values with JourneyStatus or the current time.
 */
package app.journey4

import app.device.AppConfig
import app.device.DateUtils
import app.device.Preferences
import app.journey.JourneyIdGenerator
import logging.AppLogger
import com.daldevo.abstractionsutils.models.JourneyObject
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.abstractionsutils.models.JourneyStatus

class PrefsJourneyVariables(
    private val prefsUtil: Preferences,
    private val journeyStatus: JourneyStatus
) : JourneyVariables {

    /**
     * Returns 1L when no duration has been stored.
     */
    override fun getBeaconAutoStopDuration(): Long {
        return prefsUtil.getPreference("BEACON_AUTO_STOP_DURATION", 1L, false) as Long
    }
    override fun setBeaconAutoStopDuration(duration: Long) {
        prefsUtil.setPreference("BEACON_AUTO_STOP_DURATION", duration, false)
    }
    override fun getDistanceAtLastBeaconCheck(): Float {
        return prefsUtil.getPreference("DISTANCE_AT_LAST_BEACON_CHECK", 0.0f, false) as Float
    }
    override fun setDistanceAtLastBeaconCheck(distance: Float) {
        prefsUtil.setPreference("DISTANCE_AT_LAST_BEACON_CHECK", distance, false)
    }
    /**
     * Writes 0 under the same key that incrementInvalidLocationCount reads and writes.
     */
    override fun resetInvalidLocationCount(): Boolean {
        return prefsUtil.setPreference("com.quaravik.INVALID_LOCATION_COUNT", 0, false)
    }
    override fun getJourneyName(): String {
        // The key comes from AppConfig. An empty string means no journey has been named, which
        // hasActiveJourney treats as no active journey.
        return prefsUtil.getPreference(AppConfig.activeJourneyNameKey, "", false) as String
    }
    override fun setJourneyName(journeyName: String): Boolean {
        return prefsUtil.setPreference(AppConfig.activeJourneyNameKey, journeyName, false)
    }
    /**
     * The start time is stored as the given string. isJourneyStartTimeRecent passes it to
     * DateUtils.daysBetween, so it must be in a format that call accepts.
     */
    override fun getJourneyStartTime(): String {
        return prefsUtil.getPreference("JOURNEY_START_TIME", "", false) as String
    }
    override fun setJourneyStartTime(journeyStartTime: String): Boolean {
        return prefsUtil.setPreference("JOURNEY_START_TIME", journeyStartTime, false)
    }
    override fun getJourneyPauseTime(): String {
        return prefsUtil.getPreference("JOURNEY_PAUSE_TIME", "", false) as String
    }
    override fun setJourneyPauseTime(journeyPauseTime: String) {
        prefsUtil.setPreference("JOURNEY_PAUSE_TIME", journeyPauseTime, false)
    }
    override fun getActiveJourneyDistance(): Float {
        return prefsUtil.getPreference("ACTIVE_JOURNEY_DISTANCE", 0.0f, false) as Float
    }
    override fun setActiveJourneyDistance(distance: Float) {
        prefsUtil.setPreference("ACTIVE_JOURNEY_DISTANCE", distance, false)
    }
    /**
     * Values at or below 0.00001 are ignored and return false, leaving the total unchanged. For
     * example, adding 12.5 to a stored 100.0 saves 112.5, but a zero distance from a first fix is
     * skipped.
     */
    override fun addDistance(distance: Float): Boolean {
        if (distance <= 0.00001) {
            AppLogger.debug("Distance is very close to or equal to zero. Actual value $distance")
            return false
        }
        setActiveJourneyDistance(getActiveJourneyDistance() + distance)
        return true
    }
    override fun getValidLocationCount(): Int {
        return prefsUtil.getPreference("com.quaravik.VALID_LOCATION_COUNT", 0, false) as Int
    }
    /**
     * Each increment is a read followed by a write; the count starts at 0 when unset, so the first
     * call stores 1.
     */
    override fun incrementValidLocationCount() {
        val count = getValidLocationCount() + 1
        prefsUtil.setPreference("com.quaravik.VALID_LOCATION_COUNT", count, false)
    }
    override fun resetValidLocationCount(): Boolean {
        return prefsUtil.setPreference("com.quaravik.VALID_LOCATION_COUNT", 0, false)
    }
    override fun getWakeTrigger(): String {
        // The stored value is the trigger's code string, not the enum, and it defaults to the
        // UNKNOWN code.
        return prefsUtil.getPreference("com.quaravik.sensor.WAKE_TRIGGER", WakeTrigger.UNKNOWN.code, false) as String
    }
    override fun saveWakeTrigger(wakeTrigger: WakeTrigger): Boolean {
        return prefsUtil.setPreference("com.quaravik.sensor.WAKE_TRIGGER", wakeTrigger.code, false)
    }
    /**
     * An unset start time counts as not recent. Otherwise the start is recent when fewer than 2
     * days lie between it and now: 1 day gives true, 2 gives false.
     */
    override fun isJourneyStartTimeRecent(): Boolean {
        val startTime = getJourneyStartTime()
        if (startTime.isEmpty()) return false

        // Days between the journey start and now
        val daysBetween = DateUtils.daysBetween(startTime, DateUtils.nowIsoWithOffset(AppConfig.locale))
        return daysBetween < 2
    }
    /** A named journey that is active or paused. */
    override fun hasActiveJourney(): Boolean = journeyStatus.isJourneyInProgress && getJourneyName().isNotEmpty()

    /**
     * Returns 0 when no battery level has been saved.
     */
    override fun getBatteryLevel(): Int {
        return prefsUtil.getPreference("BATTERY_LEVEL", 0, false) as Int
    }
    override fun saveBatteryLevel(batteryLevel: Int): Boolean {
        return prefsUtil.setPreference("BATTERY_LEVEL", batteryLevel, false)
    }
    override fun getInvalidLocationCount(): Int {
        return prefsUtil.getPreference("com.quaravik.INVALID_LOCATION_COUNT", 0, false) as Int
    }
    override fun incrementInvalidLocationCount() {
        val count = getInvalidLocationCount() + 1
        prefsUtil.setPreference("com.quaravik.INVALID_LOCATION_COUNT", count, false)
    }
    /**
     * Returns the id string that JourneyIdGenerator produces from the journey and this preferences
     * store.
     */
    override fun serializeJourney(journeyObject: JourneyObject): String {
        return JourneyIdGenerator.generateJourneyId(journeyObject, prefsUtil)
    }
}
