package discount

import app.device.StringResources
import app.policy.PolicyPeriodFetcher
import app.theme.SeverityPalette
import discount.ui.DiscountChange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.SignedInUser

/** J18: the Discount tab's state for a policy whose feedback comes from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiscountFromBackendTest {
    private val user = SignedInUser().start()

    @After
    fun stop() = user.stop()

    @Test
    fun showsTheCurrentPeriodsLimitsAndTheFinalisedQuarters() {
        val viewModel = DiscountViewModel(PolicyPeriodFetcher(user.feedback()), StringResources(user.app), user.auth, SeverityPalette, null)

        val state = user.awaitOnMain { viewModel.uiState.value.takeIf { it.isReady } }

        // The current quarter has a single message set without a black message: the amount is hidden.
        val top = state.discountTop!!
        assertTrue(top.hideChange)
        assertEquals(DiscountChange.NoChange, top.discountStatus)
        assertTrue(top.maximumIncreaseText.endsWith("20"))
        assertTrue(top.maximumDecreaseText.endsWith("25"))
        // 30 of the quarter's 90 days have passed.
        assertEquals(1f / 3, state.discountDataState!!.progress, 0.02f)
        // Only the finalised first quarter is listed: score 82 and a 7.4 reduction, shown rounded down.
        val quarter = state.discountQuarters!!.single()
        assertEquals(82, quarter.score)
        assertTrue(quarter.changeAmount!!.endsWith("7"))
        assertEquals(SeverityPalette.decreaseColour(), quarter.color)
    }
}
