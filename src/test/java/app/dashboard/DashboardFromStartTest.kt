package app.dashboard

import android.view.View
import android.view.ViewGroup
import app.beacon.usecases.RegisterBeaconUseCase
import beacon.BeaconConfig
import com.google.android.gms.maps.MapView
import com.google.maps.android.heatmaps.HeatmapTileProvider
import evsalia.InfoScreenViewModel
import evsalia.PolicyEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import start.AppStart
import start.back
import start.navController
import start.route
import start.scrollDown
import start.tap

/**
 * From the program's start, for the stand-in's seed users: the dashboard's score, discount tracker
 * and message sets, its help screen, a message's heatmap, a phone-use message's summary, and the policy
 * picker switching the shown policy.
 */
@RunWith(testsupport.AppRunner::class)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
class DashboardFromStartTest {
    private var start: AppStart? = null

    @After
    fun stop() {
        start?.stop()
    }

    private fun mapViewIn(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { mapViewIn(view.getChildAt(it)) }
        else -> null
    }

    private fun AppStart.assertShows(vararg expected: String) = texts().let { assertTrue(it.toString(), it.containsAll(expected.toList())) }

    @Test
    fun showsTheFeedbackOfTheShownPolicyAndItsHelpTabs() {
        // Tom drives on SP-100231, whose current quarter has one message set: no score yet.
        val start = AppStart("tom").also { start = it }.launch()
        assertEquals("Dashboard", start.route())
        val texts = start.texts()
        // Newest set first, each message with its value and each earlier set under its dates and miles.
        assertEquals(listOf("Waiting for your first review", "Strike", "1", "Warning", "656 miles", "Acceleration", "3", "Phone use"),
                     texts.filterNot { Regex("\\d+ \\w+ \\d+ - \\d+ \\w+ \\d+").matches(it) }.take(8))
        // The tracker tells last quarter's reduction.
        assertTrue(texts.toString(), texts.any { it.startsWith("Your price went down by €2 ") })

        start.tap("information")
        assertEquals("InfoScreen/{InfoScreenIndex}", start.route())
        start.assertShows("Feedback", "Discount", "Heatmap", "Excellent", "Highly dangerous")
        start.tap("Heatmap")
        start.assertShows("What does the map show?")
        start.tap("close")
        assertEquals("Dashboard", start.route())
    }

    @Test
    fun aMessageOpensItsHeatmapAndPhoneUseItsSummary() {
        val start = AppStart("tom").also { start = it }.launch()
        start.tap("Acceleration")
        assertEquals("Heatmap/{HeatmapId}/{HeatmapCategory}/{HeatmapDate}", start.route())
        // Message 9104's two points from GET feedback/messages/9104/heatmap, handed to the map within their bounds.
        val map = mapViewIn(start.activity.window.decorView)!!.map!!
        val provider = map.tileOverlays.single().tileProvider as HeatmapTileProvider
        assertEquals(listOf(52.0116 to 4.3571, 52.0705 to 4.3007), provider.points.map { it.latitude to it.longitude })
        assertEquals(52.0116, map.cameraBounds!!.southwest.latitude, 1e-9)
        assertEquals(4.3571, map.cameraBounds!!.northeast.longitude, 1e-9)
        start.back()

        // The oldest set's phone use: one call of 95 seconds, a whole minute, and no typing.
        start.scrollDown(5000f)
        start.tap("Phone use", last = true)
        assertEquals("DistractedDriving/{DDdateFrom}/{DDdateTo}/{DDhandsfree}/{DDnonHandsfree}/{DDtyping}", start.route())
        start.assertShows("You made a call during this trip", "Keep your phone quiet while you drive.", "No phone use while driving")
        // The set's period reads from its first day to its last.
        val period = start.navController.currentBackStackEntry!!.arguments!!
        start.assertShows("${period.getString("DDdateFrom")} - ${period.getString("DDdateTo")}".lowercase())
    }

    @Test
    fun choosingTheOtherPolicyShowsItsDashboard() {
        // Ann holds the beacon policy SP-100231: until this phone has her beacon, the dashboard asks for it.
        val start = AppStart("ann").also { start = it }.launch()
        start.assertShows("Searching for beacons", "Find beacon")
        // Her beacon chosen as the device screen registers it.
        GlobalContext.get().get<RegisterBeaconUseCase>().registerBeacon(BeaconConfig(40211))
        // No screen shows the picker's list (PolicySelectListScreen is called nowhere): its view model, as the
        // app holds it, lists both policies, and a policy chosen as its cards send it is shown.
        val picker = start.activity.viewModelStore.let { store -> store.keys().map { store[it] } }.filterIsInstance<InfoScreenViewModel>().single()
        val policies = picker.policyListFlow.value
        assertEquals(listOf("SP-100231", "SP-100498"), policies.map { it.policyNumber })
        picker.handleEvent(PolicyEvent.OnPolicySelected(policies[1]))
        start.settle()
        // The lapsed policy has no review periods.
        start.assertShows("Waiting for feedback")
        picker.handleEvent(PolicyEvent.OnPolicySelected(policies[0]))
        start.settle()
        start.assertShows("Waiting for your first review", "Strike", "656 miles")
    }
}
