package brand

import android.content.Context
import android.content.pm.ApplicationInfo
import app.device.Availability
import app.theme.Partner
import com.quaravik.sensor.basedata.BrandConfigData
import com.quaravik.sensor.logindata.BuildConfig
import java.util.Date

/**
 * The switches of the brand this app is built for (the build flavour's partner). Journeys, beacon
 * and heartbeat jobs apply only to journey-recording policies.
 */
class BrandConfig(
    context: Context,
    val partner: Partner = Partner.fromCode(BuildConfig.FLAVOR)
) : BrandConfigData, Availability {

    /** "debug" for a debuggable install, "release" otherwise. */
    val buildType: String =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "debug" else "release"

    override val useMileage: Boolean = true

    /** No cut-off: mileage shows for any policy end date. */
    override val cutOffDateMileage: Date? = null

    override fun showHeatmapsInApp(hasSensorPolicy: Boolean): Boolean = hasSensorPolicy

    /**
     * Journeys show for a journey-recording policy of a user of this brand's partner; a user with
     * no partner counts as this brand's.
     */
    override fun useJourneys(isJourneyRecordingPolicy: Boolean, partnerForUser: String?): Boolean =
        isJourneyRecordingPolicy && (partnerForUser.isNullOrEmpty() || partnerForUser.equals(partner.code, ignoreCase = true))

    /** Analytics start only once the user has accepted GDPR consent. */
    fun isGdprRequired(): Boolean = true

    /** Whether the policy is recorded by the phone's sensors, so the sensor policy applies. */
    fun evaluate(isJourneyRecordingPolicy: Boolean): Boolean = useJourneys(isJourneyRecordingPolicy, partner.code)

    fun isBeaconEnabled(isJourneyRecordingPolicy: Boolean): Boolean = isEnabled() && isJourneyRecordingPolicy

    fun isHeartbeatEnabled(isJourneyRecordingPolicy: Boolean): Boolean = isAvailable() && isJourneyRecordingPolicy

    fun isDistractedDrivingAllowed(isJourneyRecording: Boolean): Boolean = isJourneyRecording

    /** The brand records journeys with the phone's sensors. */
    override fun isAvailable(): Boolean = true

    /** The brand uses a beacon to detect journeys. */
    override fun isEnabled(): Boolean = true
}
