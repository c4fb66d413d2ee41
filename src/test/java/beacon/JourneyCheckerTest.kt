/*
 * Checks JourneyChecker's auto-stop decision against a fixed clock. Both timestamps are UTC text
 * counted back from that clock, and the timeout is 300. Each false case breaks exactly one
 * condition of the rule.
 */
package beacon

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Auto-stop rule: a journey stops once both it and the beacon's last sighting are older than the timeout. */
class JourneyCheckerTest {
    /**
     * A fixed instant keeps every formatted timestamp, and so every outcome, the same on each run.
     */
    private val now = 1_780_000_000_000L
    /**
     * Journey starts carry milliseconds and beacon sightings whole seconds, so the checker is fed
     * both formats. For example, 900 gives the instant 900000 ms before now.
     */
    private fun startedAgo(seconds: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now - seconds * 1000)
    private fun seenAgo(seconds: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now - seconds * 1000)

    /**
     * With a timeout of 300, a sighting 301 back counts as past it and one 120 back does not.
     */
    private fun timedOut(journeySeconds: Long, beaconSeconds: Long, skip: Boolean = false) =
        JourneyChecker().isJourneyTimedOut(skip, now, startedAgo(journeySeconds), seenAgo(beaconSeconds), 300)

    @Test
    fun stopsOnlyWhenJourneyAndBeaconSightingAreBothOlderThanTheTimeout() {
        assertTrue(timedOut(journeySeconds = 900, beaconSeconds = 301))
        assertFalse(timedOut(journeySeconds = 900, beaconSeconds = 120))
        assertFalse(timedOut(journeySeconds = 200, beaconSeconds = 900))
        assertFalse(timedOut(journeySeconds = 900, beaconSeconds = 900, skip = true))
    }
}
