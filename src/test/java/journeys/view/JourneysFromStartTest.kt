package journeys.view

import com.google.maps.android.compose.MapContents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.AppStart
import start.route
import start.tap

/**
 * From the program's start: the Journeys tab lists the seed user's journeys from GET
 * sensor/journeys/{policy}, kept in Realm, and a journey opens its route from GET journeys/{id}/positions on the map.
 * The phone is in the Netherlands, as the app's own locale is: distances in kilometres.
 */
@RunWith(testsupport.AppRunner::class)
@Config(qualifiers = "en-rNL-w393dp-h851dp-xxhdpi")
class JourneysFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    @Test
    fun theTabListsTheJourneysAndOneOpensItsRoute() {
        start.launch()
        start.tap("Journeys")
        assertEquals("Journeys", start.route())
        // The tab shows what this phone holds, none at first, while the refresh brings the server's list in.
        assertEquals(listOf("No journeys yet", "Your journeys appear here after your first trip."), start.texts().take(2))
        start.tap("Dashboard")
        start.tap("Journeys")
        // Ann's journey of two days ago: 18,4 km in 25 minutes.
        val card = start.texts().take(4)
        assertEquals(listOf("18,4 km", "25 min"), card.subList(2, 4))

        start.tap("18,4 km")
        assertEquals("Journey/{JourneyId}", start.route())
        val line = MapContents.last!!.polylines.single()
        assertEquals(listOf(52.3702 to 4.8952, 52.31 to 4.94, 52.2292 to 5.1669), line.points.map { it.latitude to it.longitude })
        // The camera centres on the route's bounds.
        val camera = MapContents.last!!.cameraPositionState.position
        assertEquals((52.3702 + 52.2292) / 2, camera.target.latitude, 1e-9)
        assertEquals((4.8952 + 5.1669) / 2, camera.target.longitude, 1e-9)
    }
}
