/*
 * Builds the ordered walkthrough feature list from the policy flags on authDataSource. Feedback
 * always comes first and discount last, with beacon and OBD added between them only when the
 * matching flag is true. For example, with both flags false the result is [WALKTHROUGH_FEEDBACK,
 * WALKTHROUGH_DISCOUNT].
 */
package walkthrough

import com.quaravik.sensor.basedata.AuthDataSource

class WalkthroughFeatures (
    private val authDataSource: AuthDataSource
): WalkthroughFeaturesProvider {

    override fun getAvailableFeatures(): List<WalkthroughFeature> {
        val result = mutableListOf(WalkthroughFeature.WALKTHROUGH_FEEDBACK)

        if (authDataSource.ownsActiveJourneyRecordingPolicy) {
            result.add(WalkthroughFeature.WALKTHROUGH_BEACON)
        }
        if (authDataSource.ownsActiveOBDPolicy) {
            result.add(WalkthroughFeature.WALKTHROUGH_OBD)
        }
        result.add(WalkthroughFeature.WALKTHROUGH_DISCOUNT)
        return result
    }
}
