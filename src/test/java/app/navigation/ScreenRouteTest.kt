/*
 * Checks ScreenRoute.fromRoute: a plain name maps to its route, a pattern with argument
 * placeholders maps by its leading name, and null or an unlisted name gives null.
 */
package app.navigation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The top and bottom bars follow the route the navigation host reports. */
class ScreenRouteTest {

    @Test
    fun routesResolveExactlyOrByTheirPrefixWhenTheyCarryArguments() {
        assertEquals(ScreenRoute.JourneysRoute, ScreenRoute.fromRoute("Journeys"))
        // The placeholders after the first slash do not stop the match on "Heatmap".
        assertEquals(ScreenRoute.HeatmapRoute, ScreenRoute.fromRoute("Heatmap/{HeatmapId}/{HeatmapCategory}/{HeatmapDate}"))
        assertEquals(ScreenRoute.LoginChoiceRoute, ScreenRoute.fromRoute("LoginChoice"))
        assertEquals(ScreenRoute.DashboardRoute, ScreenRoute.fromRoute("Dashboard"))
    }

    @Test
    fun anUnknownOrMissingRouteHasNoScreen() {
        assertNull(ScreenRoute.fromRoute(null))
        assertNull(ScreenRoute.fromRoute("Licenses"))
    }
}
