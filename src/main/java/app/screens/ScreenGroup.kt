/*
 * Groups navigation routes into top-level sections. Each section carries a title resource, an icon
 * resource, and the list of route strings that belong to it. In every group, name is the section's
 * main screen route and is also the first entry in screens.
 */
package app.screens

import resources.ChecklistLabels
import app.dashboard.DistractedDrivingNavigation
import app.dashboard.heatmapRoute
import app.resources3.StringResourceIds
import journeys.view.journeyRoute
import sensor.baseui.compose.ScreenRoute

sealed class ScreenGroup (
    val name: String,
    val titleRes: Int,
    val iconRes: Int,
    val screens: List<String>
) {
    // Independent route for Dashboard
    object DashboardGroup : ScreenGroup(
        ScreenRoute.DashboardScreen.route,
        ChecklistLabels.dashboardTitle,
        StringResourceIds.dashboardIcon,
        listOf(
            ScreenRoute.DashboardScreen.route,
            ScreenRoute.DistractedDrivingScreen.route,
            DistractedDrivingNavigation.routePattern,
            ScreenRoute.HeatmapScreen.route,
            heatmapRoute)
    )

    /**
     * Both the list screen and the single-journey screen routes, plus journeyRoute, count as this
     * section.
     */
    object JourneysGroup : ScreenGroup(
        ScreenRoute.JourneysScreen.route,
        ChecklistLabels.journeysTitle,
        StringResourceIds.journeysIcon,
        listOf(ScreenRoute.JourneysScreen.route,
                    ScreenRoute.JourneyScreen.route,
            journeyRoute)
    )

    /**
     * The constructor value is passed as iconRes, not as the title; the title and the single
     * beacon route are fixed. Being a data class, two Device instances are equal when their
     * deviceName values match.
     */
    data class Device(val deviceName: Int) : ScreenGroup(
        ScreenRoute.BeaconScreen.route,
        ChecklistLabels.beaconTitle,
        deviceName,
        listOf(ScreenRoute.BeaconScreen.route)
    )

    // Independent route for Discount
    object DiscountGroup : ScreenGroup(
        ScreenRoute.DiscountScreen.route,
        ChecklistLabels.discountTitle,
        StringResourceIds.discountIcon,
        listOf(ScreenRoute.DiscountScreen.route)
    )

    // Independent route for More
    object MoreGroup : ScreenGroup(
        ScreenRoute.MoreScreen.route,
        ChecklistLabels.moreTitle,
        StringResourceIds.moreIcon,
        listOf(ScreenRoute.MoreScreen.route,
            ScreenRoute.ChangeCredentialsScreen.route
        )
    )
}
