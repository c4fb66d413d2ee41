/*
 * Each constant ties one walkthrough page's drawable and its title and body string resources to
 * the analytics screen the page is reported as; WalkthroughFeaturesProvider hands out lists of
 * these constants, and WalkthroughScreen carries the same three resource ids for drawing.
 */
package walkthrough

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.daldevo.abstractionsutils.utils.AnalyticsService
import nl.anwb.veiligrijdenautoverzekeringsensor.R

/**
 * A walkthrough page: its picture, title and text, and the screen it is tracked as.
 */
enum class WalkthroughFeature(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val body: Int,
    val screen: AnalyticsService.Screen,
) {
    WALKTHROUGH_FEEDBACK(R.drawable.ic_feedback_pending, R.string.walkthroughFeedbackTitle, R.string.walkthroughFeedbackBody, AnalyticsService.Screen.WalkthroughFeedback),
    WALKTHROUGH_BEACON(R.drawable.beacon_image, R.string.walkthroughBeaconTitle, R.string.walkthroughBeaconBody, AnalyticsService.Screen.WalkthroughBeacon),
    WALKTHROUGH_OBD(R.drawable.obd_image, R.string.walkthroughObdTitle, R.string.walkthroughObdBody, AnalyticsService.Screen.WalkthroughOBD),
    WALKTHROUGH_DISCOUNT(R.drawable.discount_icon, R.string.walkthroughDiscountTitle, R.string.walkthroughDiscountBody, AnalyticsService.Screen.WalkthroughDiscount),
}
