/*
 * Decides whether a journey has timed out: the timeout must have elapsed both since the journey
 * started and since the beacon was last seen.
 */
package beacon

import app.device.AppConfig
import app.device.DateUtils
import java.util.concurrent.TimeUnit

class JourneyChecker {
    fun isJourneyTimedOut(
        skipCheck: Boolean,
        nowMillis: Long = System.currentTimeMillis(),
        journeyStartTime: String,
        beaconLastSeenTime: String,
        timeoutSeconds: Long
    ): Boolean {
        if (skipCheck) return false

        val journeyStartMillis = DateUtils.parseDateLenient(journeyStartTime, AppConfig.locale)
        val timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSeconds)
        val timeSinceJourneyStart = nowMillis - journeyStartMillis

        // Example: with a 600 s timeout and a journey that started 300 s ago, 300000 < 600000, so
        // this returns false before the beacon date is parsed.
        if (timeSinceJourneyStart < timeoutMillis) return false

        val beaconDate = BeaconMonitor.Constants.isoFormat.parse(beaconLastSeenTime)!!
        val timeSinceBeaconLastSeen = nowMillis - beaconDate.time

        return timeSinceBeaconLastSeen > timeoutMillis
    }
}
