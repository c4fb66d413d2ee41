/*
 * Checks, on a Robolectric application context, how a BrandConfig built for Partner.ANWB turns
 * journeys on from the recording-policy flag and a partner name. It also checks that the beacon
 * and heartbeat switches follow that same flag.
 */
package brand

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.theme.Partner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrandConfigTest {
    private val brandConfig = BrandConfig(ApplicationProvider.getApplicationContext(), Partner.ANWB)

    @Test
    fun journeysAndJobsFollowTheJourneyRecordingPolicyOfThisBrandsUsers() {
        assertTrue(brandConfig.useJourneys(true, "ANWB"))
        // A null partner name counts as a match when the policy records journeys.
        assertTrue(brandConfig.useJourneys(true, null))
        // A different partner name turns journeys off even for a recording policy.
        assertFalse(brandConfig.useJourneys(true, "dsa"))
        assertFalse(brandConfig.useJourneys(false, "anwb"))
        assertTrue(brandConfig.isBeaconEnabled(true) && brandConfig.isHeartbeatEnabled(true))
        assertFalse(brandConfig.isBeaconEnabled(false) || brandConfig.isHeartbeatEnabled(false))
    }
}
