package discount

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppStart
import start.back
import start.navController
import start.route
import start.tap

/**
 * From the program's start, for the stand-in's seed user Ann on SP-100231: the Discount tab
 * with the current period's price change, limits, progress and finalised quarters, its help tab; the More
 * tab's entries, a link handed to the system, and the screens its entries open (device, licences, change
 * credentials, walkthrough).
 */
@RunWith(testsupport.AppRunner::class)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
class DiscountMoreFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    private fun assertShows(vararg expected: String) = start.texts().let { assertTrue(it.toString(), it.containsAll(expected.toList())) }

    @Test
    fun theDiscountAndMoreTabs() {
        start.launch()
        start.tap("Discount")
        assertEquals("DiscountScreen", start.route())
        // The current quarter has one message set without a black message: its change is not shown yet.
        // The finalised first quarter lowered the price by 7.4, shown rounded down.
        assertEquals(listOf("Price change not shown", "Maximum increase €20", "Maximum decrease €25", "Quarters", "Price decrease €7"),
                     start.texts().take(5))
        assertShows("No review yet")
        // 30 of the quarter's 90 days have passed.
        val discount = start.navController.currentBackStackEntry!!.viewModelStore.let { store -> store.keys().map { store[it] } }
            .filterIsInstance<DiscountViewModel>().single()
        assertEquals(1f / 3, discount.uiState.value.discountDataState!!.progress, 0.02f)
        start.tap("information")
        assertEquals("InfoScreen/{InfoScreenIndex}", start.route())
        assertShows("Your discount depends on how you drive.")
        start.tap("close")

        start.tap("More")
        assertEquals("MoreScreen", start.route())
        assertShows("ann.driver@example.com", "Frequently asked questions", "Your device", "Privacy policy", "Licences", "Log out")
        start.tap("Frequently asked questions")
        val opened = shadowOf(start.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.example.com/faq", opened.dataString)

        start.tap("Licences")
        assertEquals("Licenses", start.route())
        assertShows("Gson", "Apache License, Version 2.0")
        start.back()
        start.tap("Change e-mail or password")
        assertEquals("ChangeCredentials", start.route())
        start.back()
        start.tap("How the app works")
        assertEquals("Walkthrough", start.route())
        start.back()
        start.tap("Your device")
        assertEquals("BeaconScreen", start.route())
    }
}
