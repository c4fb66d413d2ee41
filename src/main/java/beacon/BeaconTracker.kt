package beacon

import android.content.Intent
import app.device.AppConfig
import app.device.DateUtils.formatIsoUtc
import app.sensorlog.BeaconStateRecord
import org.altbeacon.beacon.Region

/**
 * The stored state of the user's beacon: its id, when it was last seen and whether it is in range
 * (implemented by BeaconStateManager).
 */
interface BeaconTracker {

    val beaconId: Int

    fun getBeaconState(date: String): BeaconStateRecord

    /** An omitted detectedTimeMillis is the current time. */
    fun getBeaconStateBeforeFromIntent(intent: Intent, detectedTimeMillis: Long = System.currentTimeMillis()): BeaconStateRecord

    fun getBeaconStateFor(nowIn: Boolean, date: String): BeaconStateRecord

    /** An omitted detectedTimeMillis is the current time. */
    fun getBeaconStateNowFromIntent(intent: Intent, detectedTimeMillis: Long = System.currentTimeMillis()): BeaconStateRecord

    val name: String

    /** The last-seen date string. */
    val lastSeenDate: String

    val lastState: BeaconConfig

    val state: BeaconConfig

    val lastSeenTime: Long

    fun setScanPeriodCount(count: Int)

    fun updatePhoneRestarted(afterBoot: Boolean)

    val isMonitoring: Boolean

    val isPhoneRestarted: Boolean

    val isActive: Boolean

    val isReady: Boolean

    fun reset()

    fun setBeaconToMonitor(beacon: BeaconConfig): Boolean

    fun setNewBeaconRequestedAt(requestedAt: String)

    fun setLastSeenDate(beaconLastSeenAt: String)

    val scanPeriodCount: Int

    fun registerRegion(newBeacon: BeaconConfig): Boolean

    val newBeaconRequestedAt: String

    fun hasFlag(maxSeconds: Int): Boolean

    val action: String

    fun createIntent(beaconIsInRange: Boolean, newBeaconId: Int, region: Region, packageName: String): Intent

    fun updateInRange(isNowInRange: Boolean)

    fun handleIntent(intent: Intent): Boolean

    /** currentDate is a UTC timestamp string; omitted, it is now. */
    fun howManySecondsSinceBeaconLastSeen(
        currentDate: String = System.currentTimeMillis().formatIsoUtc(AppConfig.locale)
    ): Long
}
