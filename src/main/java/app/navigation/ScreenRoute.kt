/*
 * Describes each navigation destination with its route path, optional title resource, top bar
 * style and whether back navigation is allowed. The companion resolver maps a route string back to
 * one of these destinations. Most destinations are singleton objects. Beacon is a data class whose
 * title resource is chosen from the injected AuthDataSource each time the resolver builds it.
 * Resolving a beacon route therefore needs the Koin container to be started.
 */
package app.navigation

import app.dashboard.TopBarStyle
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Navigation destinations.
 *
 * Each route carries the screen's route path, an optional title resource, its top bar style and a back flag.
 */
sealed class ScreenRoute(
    val route: String,
    val titleRes: Int?,
    val topBar: TopBarStyle,
    val allowBack: Boolean
) {
    /**
     * Discount is the only NoTopBar destination declared in named-argument form that allows back
     * navigation.
     */
    object DiscountRoute : ScreenRoute(
        route = sensor.baseui.compose.Screen.DiscountScreen.route,
        titleRes = null,
        topBar = TopBarStyle.NoTopBar,
        allowBack = true
    )

    /**
     * Back navigation is disabled for both permission destinations.
     */
    object SensorPermissionRoute : ScreenRoute(
        route = sensor.baseui.compose.Screen.SensorPermissionScreen.route,
        titleRes = null,
        topBar = TopBarStyle.NoTopBar,
        allowBack = false
    )

    /**
     * fromRoute matches this destination only by exact route equality.
     */
    object NonSensorPermissionRoute : ScreenRoute(
        route = sensor.baseui.compose.Screen.NonSensorPermissionScreen.route,
        titleRes = null,
        topBar = TopBarStyle.NoTopBar,
        allowBack = false
    )

    /**
     * Whatever Int is passed as deviceType becomes titleRes unchanged. fromRoute passes a string
     * resource id from beaconStringId(), not a raw device type. As a data class, two Beacons with
     * the same value compare equal.
     */
    data class Beacon(val deviceType: Int) : ScreenRoute(
        route = sensor.baseui.compose.Screen.BeaconScreen.route,
        titleRes = deviceType,
        topBar = TopBarStyle.TopBarWithoutReturnArrow,
        allowBack = true
    )

    /**
     * Positional arguments follow the constructor order: route, titleRes, topBar, allowBack. So
     * for example the trailing false here means back navigation is not allowed.
     */
    object DashboardRoute : ScreenRoute(sensor.baseui.compose.Screen.DashboardScreen.route, null, TopBarStyle.NoTopBar, false)
    object HeatmapRoute : ScreenRoute(sensor.baseui.compose.Screen.HeatmapScreen.route, null, TopBarStyle.NoTopBar, true)
    object DistractedDrivingRoute : ScreenRoute(sensor.baseui.compose.Screen.DistractedDrivingScreen.route, null, TopBarStyle.NoTopBar, true)
    object LoginChoiceRoute : ScreenRoute(sensor.baseui.compose.Screen.LoginChoiceScreen.route, null, TopBarStyle.NoTopBar, false)
    object DeviceNotCompatibleRoute : ScreenRoute(sensor.baseui.compose.Screen.DeviceNotCompatible.route, null, TopBarStyle.NoTopBar, false)
    object PolicyExpiredRoute : ScreenRoute(sensor.baseui.compose.Screen.PolicyExpired.route, null, TopBarStyle.NoTopBar, false)
    object LoginRoute : ScreenRoute(sensor.baseui.compose.Screen.LoginScreen.route, null, TopBarStyle.NoTopBar, true)
    object AssociationRoute : ScreenRoute(sensor.baseui.compose.Screen.AssociationScreen.route, null, TopBarStyle.NoTopBar, true)
    object ForgotPasswordRoute : ScreenRoute(sensor.baseui.compose.Screen.ForgotPasswordScreen.route, null, TopBarStyle.NoTopBar, true)
    object ForgotPasswordConfirmationRoute : ScreenRoute(sensor.baseui.compose.Screen.ForgotPasswordConfirmationScreen.route, null, TopBarStyle.NoTopBar, true)
    object ResetPasswordRoute : ScreenRoute(sensor.baseui.compose.Screen.ResetPasswordScreen.route, null, TopBarStyle.NoTopBar, true)
    object WalkthroughRoute : ScreenRoute(sensor.baseui.compose.Screen.WalkthroughScreen.route, null, TopBarStyle.NoTopBar, false)
    object WelcomeRoute : ScreenRoute(sensor.baseui.compose.Screen.WelcomeScreen.route, null, TopBarStyle.NoTopBar, false)
    object WhatsNewRoute : ScreenRoute(sensor.baseui.compose.Screen.WhatsNewScreen.route, null, TopBarStyle.NoTopBar, true)
    object MoreRoute : ScreenRoute(sensor.baseui.compose.Screen.MoreScreen.route, null, TopBarStyle.NoTopBar, false)
    /**
     * ChangeCredentials is the only destination given a top bar with a return arrow.
     */
    object ChangeCredentialsRoute : ScreenRoute(sensor.baseui.compose.Screen.ChangeCredentialsScreen.route, null, TopBarStyle.TopBarWithReturnArrow, true)
    object JourneysRoute : ScreenRoute(sensor.baseui.compose.Screen.JourneysScreen.route, null, TopBarStyle.NoTopBar, false)
    object JourneyRoute : ScreenRoute(sensor.baseui.compose.Screen.JourneyScreen.route, null, TopBarStyle.NoTopBar, true)

    /**
     * Resolves navigation routes and provides route-related information.
     */
    companion object RouteResolver : KoinComponent {
        // Resolved lazily from the global Koin context on first access. It throws if Koin has not
        // been started by then.
        val authDataSource: AuthDataSource by inject()

        // deviceType is read on every call, so each resolved Beacon reflects the current value
        // rather than one cached at startup.
        private fun beaconStringId(): Int =
            if (authDataSource.deviceType == 3)
                // Selected only when deviceType equals exactly 3. Every other value, including
                // unexpected ones, falls through to the default title.
                StringResourceIds.BEACON_TITLE_DEVICE_TYPE_3
            else
                StringResourceIds.BEACON_TITLE_DEFAULT

        /** Resolves a route string to its corresponding ScreenRoute, or null if not found. */
        fun fromRoute(route: String?): ScreenRoute? {
            // A missing route, such as one with no current destination, resolves to no
            // ScreenRoute.
            if (route == null) return null

            // Branches are tested top to bottom and the first match wins. Exact comparisons are
            // mixed with prefix tests, so reordering can change the result for strings that share
            // a leading path. Any unmatched string yields null.
            return when {
                route == sensor.baseui.compose.Screen.DashboardScreen.route -> DashboardRoute
                // A prefix test accepts any string that begins with the heatmap route. For
                // example, that path followed by "/42" still resolves to HeatmapRoute.
                route.startsWith(sensor.baseui.compose.Screen.HeatmapScreen.route)  -> HeatmapRoute
                route.startsWith(sensor.baseui.compose.Screen.DistractedDrivingScreen.route)  -> DistractedDrivingRoute
                route == sensor.baseui.compose.Screen.LoginChoiceScreen.route -> LoginChoiceRoute
                route == sensor.baseui.compose.Screen.DeviceNotCompatible.route -> DeviceNotCompatibleRoute
                route == sensor.baseui.compose.Screen.PolicyExpired.route -> PolicyExpiredRoute
                route == sensor.baseui.compose.Screen.LoginScreen.route -> LoginRoute
                route == sensor.baseui.compose.Screen.AssociationScreen.route -> AssociationRoute
                route == sensor.baseui.compose.Screen.ForgotPasswordScreen.route -> ForgotPasswordRoute
                route == sensor.baseui.compose.Screen.ForgotPasswordConfirmationScreen.route -> ForgotPasswordConfirmationRoute
                route == sensor.baseui.compose.Screen.ResetPasswordScreen.route -> ResetPasswordRoute
                route == sensor.baseui.compose.Screen.WalkthroughScreen.route -> WalkthroughRoute
                route == sensor.baseui.compose.Screen.WelcomeScreen.route -> WelcomeRoute
                route == sensor.baseui.compose.Screen.WhatsNewScreen.route -> WhatsNewRoute
                route == sensor.baseui.compose.Screen.MoreScreen.route -> MoreRoute
                route == sensor.baseui.compose.Screen.ChangeCredentialsScreen.route -> ChangeCredentialsRoute
                route == sensor.baseui.compose.Screen.DiscountScreen.route -> DiscountRoute
                route == sensor.baseui.compose.Screen.SensorPermissionScreen.route -> SensorPermissionRoute
                route == sensor.baseui.compose.Screen.NonSensorPermissionScreen.route -> NonSensorPermissionRoute
                // Builds a new Beacon on every call instead of returning a shared object, so the
                // title follows the current device type.
                route == sensor.baseui.compose.Screen.BeaconScreen.route -> Beacon(beaconStringId())
                // The exact JourneysScreen comparison is checked before the JourneyScreen prefix
                // test below.
                route == sensor.baseui.compose.Screen.JourneysScreen.route -> JourneysRoute
                // Any string beginning with the JourneyScreen route that no earlier branch claimed
                // resolves to JourneyRoute.
                route.startsWith(sensor.baseui.compose.Screen.JourneyScreen.route) -> JourneyRoute
                else -> null
            }
        }
    }

}
