/*
 * Persists and reads beacon-tracking state through Preferences: the registered beacon id, the
 * in-range flag, the last-seen ISO date, a scan counter, a restart flag and the time a new beacon
 * was requested. Every getter re-reads preferences, so the object caches nothing. updateInRange is
 * the main write path: it flips the in-range flag, calls reset when the beacon is seen, and stamps
 * the last-seen date. createIntent packs the prior in-range flag and the region's combined id into
 * a broadcast. handleIntent and the FromIntent methods read those extras back into change checks
 * and BeaconStateRecord rows. Monitoring counts as on only while the user owns an active BLE
 * sensor policy.
 */
package beacon

import android.content.Intent
import android.os.SystemClock
import app.device.AppConfig
import app.device.DateUtils
import app.device.DateUtils.formatIsoUtc
import app.device.Preferences
import app.sensorlog.BeaconStateRecord
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import logging.AppLogger
import java.util.GregorianCalendar
import org.altbeacon.beacon.Region

class BeaconStateManager(
    private val preferenceUtil: Preferences,
    private val userPolicyOwnership: UserPolicyOwnership,
) : BeaconTracker {
    /**
     * Passes the stored last-seen date, currentDate and both ISO UTC patterns (with and without
     * milliseconds) to secondsBetween.
     */
    override fun howManySecondsSinceBeaconLastSeen(currentDate: String): Long =
        DateUtils.secondsBetween(
            lastSeenDate,
            currentDate,
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        )

    /**
     * Combines the second and third region identifiers through the two-argument BeaconConfig
     * constructor; for example, id2 5 and id3 2 give 5 + 2 * 65535 = 131075.
     */
    fun getRegionBeaconId(region: Region): Int {
        val beaconId2: Int = region.id2.toInt()
        val beaconId3: Int = region.id3.toInt()

        return BeaconConfig(beaconId2, beaconId3).beaconId
    }

    fun setPhoneRestarted(value: Boolean) {
        preferenceUtil.setBooleanPreference("HAS_PHONE_RESTARTED", value)
    }

    fun setBeaconInRange(value: Boolean) {
        preferenceUtil.setPreference("com.quaravik.beacon.PREF_IS_BEACON_IN_RANGE", value, false)
    }

    override val name: String get() = "Beacon state: $isActive beaconlastseenat $lastSeenDate"
    /**
     * When no date has been written, this returns the all-zero placeholder date, which
     * lastSeenTime checks for.
     */
    override val lastSeenDate: String
        get() = preferenceUtil.getStringPreference(
            "com.quaravik.beacon.PREF_DEVICE_LAST_SEEN",
            "0000-00-00T00:00:00Z"
        )

    override val isActive: Boolean
        get() = preferenceUtil.getPreference(
            "com.quaravik.beacon.PREF_IS_BEACON_IN_RANGE", false, false
        ) as Boolean

    override fun updatePhoneRestarted(afterBoot: Boolean) {
        // After a boot, this value is overwritten by setPhoneRestarted below.
        if (afterBoot) setPhoneRestarted(scanPeriodCount > 0)
        // Subtracting bootTimeMs from the current time below reduces to this elapsedRealtime
        // value, so the check really measures time since boot against 300000 ms.
        val deltaMs = SystemClock.elapsedRealtime()
        //gets the time the phone booted - the elapsed time subtracted from current time
        val bootTimeMs = System.currentTimeMillis() - deltaMs
        //if the time now - bootTimeMs is <= 5 minutes && count > 0, the phone restarted recently.
        val isJustRestarted = System.currentTimeMillis() - bootTimeMs <= BEACON_IN_RANGE_TIMEOUT_MS && scanPeriodCount > 0
        setPhoneRestarted(isJustRestarted)
    }

    /**
     * Falls back to storedBeaconId while the registered id is still -1, and passes the result as
     * the whole beacon id, not as a major.
     */
    override val state: BeaconConfig
        get() {
            var major = beaconId
            if (major == -1) major = storedBeaconId
            return BeaconConfig(major)
        }

    override val beaconId: Int
        get() {
            // Reads the value as a Number so that a stored Int or Long both convert; -1 means no
            // beacon is registered.
            return (preferenceUtil.getPreference(
                "com.quaravik.rewards.REGISTERED_BEACON_ID", -1
            ) as Number).toInt()
        }

    override val lastState: BeaconConfig
        get() = BeaconConfig(beaconId)

    override fun getBeaconState(date: String): BeaconStateRecord =
        BeaconStateRecord(date, state.major.toString(), isActive.toString())

    /**
     * The state-before extra snapshots isActive at the moment of creation, and the
     * determined-state extra is true only when newBeaconId is 1. The major extra actually carries
     * the combined region id, which readBeaconMajor later reduces. Setting the package limits
     * delivery to packageName.
     */
    override fun createIntent(
        beaconIsInRange: Boolean,
        newBeaconId: Int,
        region: Region,
        packageName: String
    ) = Intent("com.quaravik.beacon-module.ACTION.STATUS_EVENT").apply {
        `package` = packageName
        putExtra("com.quaravik.beacon.BEACON_STATE_BEFORE", isActive)
        putExtra("com.quaravik.beacon.QUARAVIK_DETERMINED_STATE", newBeaconId == 1)
        putExtra("com.quaravik.beacon.BEACON_ID_MAJOR", getRegionBeaconId(region).toString())
    }

    /**
     * Example: stored in range, now out of range. The flag is written false, reset is not called
     * and the date is stamped now. A second out-of-range call changes nothing, so the date keeps
     * the moment the beacon was lost.
     */
    override fun updateInRange(isNowInRange: Boolean) {
        val beaconStateChanged = isActive != isNowInRange

        if (beaconStateChanged) setBeaconInRange(isNowInRange)

        if (isNowInRange) reset()

        if (isNowInRange || beaconStateChanged) {
            val currentDate = BeaconMonitor.dateFormat
                .format(GregorianCalendar().time)

            AppLogger.debug("Updating beacon last seen date: $currentDate isNowInRange: $isNowInRange")

            setLastSeenDate(currentDate)
        }
    }

    override fun setNewBeaconRequestedAt(requestedAt: String) {
        preferenceUtil.setStringPreference("HAS_SENT_NEW_BEACON_REQUEST", requestedAt)
    }

    private val storedBeaconId
        get() = (preferenceUtil.getPreference("com.quaravik.rewards.REGISTERED_BEACON", -1) as Number).toInt()

    override val isPhoneRestarted get() = preferenceUtil.getBooleanPreference("HAS_PHONE_RESTARTED", false)

    override val scanPeriodCount get() = preferenceUtil.getIntPreference("SCANNING_COUNTER", 0)

    override val newBeaconRequestedAt get() = preferenceUtil.getStringPreference("HAS_SENT_NEW_BEACON_REQUEST", "")

    /**
     * Returns -1 when no date was ever stored; otherwise, the milliseconds from that date to now.
     */
    override val lastSeenTime: Long
        get() {
            val beaconLastSeenAt = lastSeenDate
            var lastSeenMillis: Long = -1
            if (beaconLastSeenAt != "0000-00-00T00:00:00Z") {
                lastSeenMillis = DateUtils.millisBetween(
                    beaconLastSeenAt,
                    DateUtils.nowIsoUtc(AppConfig.locale)
                )
            }

            return lastSeenMillis
        }

    /**
     * True when the registered id divided by 65535 exceeds 10; for example, id 720885 gives 11.
     */
    override val isReady get() = lastState.isMinorExceeded

    /**
     * Runs on every in-range update, clearing the scan counter, the restart flag and the pending
     * request time.
     */
    override fun reset() {
        setScanPeriodCount(0)
        setPhoneRestarted(false)
        setNewBeaconRequestedAt("")
    }

    /**
     * Id 0 maps to an empty string; any other value, including -1, becomes its decimal text.
     */
    override val action get() = if (beaconId == 0) "" else beaconId.toString()

    /**
     * True only when the new beacon's id differs from the registered one.
     */
    override fun registerRegion(newBeacon: BeaconConfig) = newBeacon.beaconId != beaconId

    override val isMonitoring: Boolean
        get() = userPolicyOwnership.ownsActiveBleSensorPolicy

    override fun setBeaconToMonitor(beacon: BeaconConfig) =
        preferenceUtil.setPreference("com.quaravik.rewards.REGISTERED_BEACON_ID", beacon.beaconId)

    /**
     * Missing extras read as false, so an intent without either extra never counts as a change.
     */
    override fun handleIntent(intent: Intent) =
        readBeaconStateBefore(intent) != readDeterminedState(intent)

    private fun readBeaconStateBefore(intent: Intent) =
        intent.getBooleanExtra("com.quaravik.beacon.BEACON_STATE_BEFORE", false)

    private fun readDeterminedState(intent: Intent) =
        intent.getBooleanExtra("com.quaravik.beacon.QUARAVIK_DETERMINED_STATE", false)

    override fun setLastSeenDate(beaconLastSeenAt: String) {
        AppLogger.debug("Updating beacon last seen date: $beaconLastSeenAt")
        preferenceUtil.setStringPreference("com.quaravik.beacon.PREF_DEVICE_LAST_SEEN", beaconLastSeenAt)
    }

    override fun getBeaconStateFor(nowIn: Boolean, date: String): BeaconStateRecord =
        BeaconStateRecord(
            date,
            state.major.toString(),
            nowIn.toString()
        )

    override fun setScanPeriodCount(count: Int) {
        preferenceUtil.setIntPreference("SCANNING_COUNTER", count)
    }

    override fun getBeaconStateNowFromIntent(intent: Intent, detectedTimeMillis: Long) =
        BeaconStateRecord(
            detectedTimeMillis.formatIsoUtc(AppConfig.locale),
            readBeaconMajor(intent).toString(),
            readDeterminedState(intent).toString()
        )

    /**
     * Timestamped one second before detection, so the before and now records built from one intent
     * get distinct, ordered times.
     */
    override fun getBeaconStateBeforeFromIntent(intent: Intent, detectedTimeMillis: Long): BeaconStateRecord =
        BeaconStateRecord(
            DateUtils.addSecondsToMillis(-1, detectedTimeMillis).formatIsoUtc(AppConfig.locale),
            readBeaconMajor(intent).toString(),
            readBeaconStateBefore(intent).toString()
        )

    /**
     * Expects the combined id written by createIntent and keeps only id % 65535; for example,
     * "131075" gives 5. A missing extra throws at !!, and non-numeric text throws in toInt.
     */
    private fun readBeaconMajor(intent: Intent): Int {
        val majorBeaconId = intent.getStringExtra("com.quaravik.beacon.BEACON_ID_MAJOR")

        return BeaconConfig(majorBeaconId!!.toInt()).major
    }

    /**
     * True while fewer than maxSeconds have passed since the stored last-seen date.
     */
    override fun hasFlag(maxSeconds: Int) = howManySecondsSinceBeaconLastSeen() < maxSeconds

    companion object {
        private const val BEACON_IN_RANGE_TIMEOUT_MS = 300000
    }
}
