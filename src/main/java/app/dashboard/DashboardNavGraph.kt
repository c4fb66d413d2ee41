/*
 * Builds the dashboard's nested navigation graph. It holds the dashboard screen, which three deep
 * links can open, and the heatmap and distracted driving screens it leads to. The dashboard entry
 * reads any deep link intent from its back stack arguments and turns the URI into two flags. It
 * passes those flags, with the policy callbacks, to a Koin view model. navigateToDashboard opens
 * the whole graph from outside.
 */
package app.dashboard

import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import androidx.navigation.navigation
import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.GraphRoute
import sensor.baseui.compose.ScreenRoute

/**
 * Callers supply the app bar and every action. The graph only wires them to screens, and each
 * callback is invoked from a screen event rather than here.
 */
fun NavGraphBuilder.addDashboardGraph(
    authDataSource: AuthDataSource,
    navController: NavController,
    topAppBar: @Composable () -> Unit,
    displayDashboardInfo: () -> Unit,
    displayHeatmapInfo: () -> Unit,
    isEnabled: Boolean,
    refreshPolicyList: () -> Unit,
    navigateToBeacon: () -> kotlin.Unit,
    policyDidLoad: () -> Unit
) {

    // navigateToDashboard targets this graph route. Entering the graph opens startDestination,
    // which is the dashboard screen.
    navigation(
        route = GraphRoute.DashboardScreenGraph.route,
        startDestination = ScreenRoute.DashboardScreen.route
    ) {
        // All three deep link patterns below lead to this same destination. Which URI arrived
        // decides the two flags computed inside.
        composable(route = ScreenRoute.DashboardScreen.route,
            deepLinks = listOf(navDeepLink {
                uriPattern = "https://portal.example/app"
            }, navDeepLink {
                @Suppress("SpellCheckingInspection")
                uriPattern = "exampleapp://log_upload"
            }, navDeepLink {
                @Suppress("SpellCheckingInspection")
                uriPattern = "exampleapp://env_reset"
            })
        ) { backStackEntry ->
            val context = LocalContext.current

            // From API 33 (TIRAMISU) the typed getParcelable is used. Older releases only offer
            // the untyped form, so the result is cast with as? and becomes null if it is not an
            // Intent.
            val deepLinkIntent: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                backStackEntry.arguments?.getParcelable(NavController.KEY_DEEP_LINK_INTENT, Intent::class.java)
            } else {
                backStackEntry.arguments?.getParcelable<Parcelable>(NavController.KEY_DEEP_LINK_INTENT) as? Intent
            }
            // When the screen is opened normally there is no deep link intent, so data is null and
            // both flags stay false.
            val data = deepLinkIntent?.data
            val logUpload =
                data?.toString()?.contains("log_upload") == true
            val envReset =
                data?.toString()?.contains("env_reset") == true
            DashboardScreenMain(
                navController = navController,
                dashboardViewModel = koinViewModel {
                    // Koin hands these to the view model definition as positional parameters, so
                    // their order must match what that definition reads.
                    parametersOf(
                        logUpload,
                        envReset,
                        refreshPolicyList,
                        policyDidLoad
                    )
                },
                topAppBar = topAppBar,
                displayDashboardInfo = { displayDashboardInfo.invoke() },
                toHeatmap = { message, dateFrom, dateTo ->
                    navController.navigateToHeatmap(
                        categoryId = message.id,
                        category = context.getString(message.categoryId),
                        date = "$dateFrom - $dateTo"
                        )
                    },
                toDistractedDriving = { dateFrom, dateTo, handsfree, nonHandsfree, typing ->
                    with(DistractedDrivingNavigation) { navController.navigateTo(
                        dateFrom = dateFrom,
                        dateTo = dateTo,
                        handsfree = handsfree,
                        nonHandsfree = nonHandsfree,
                        typing = typing
                    ) }
                },
                navigateToDeviceScreen = { navigateToBeacon.invoke() }
            )
        }
        // These are registered inside the same nested graph, so the dashboard's heatmap and
        // distracted driving navigation resolve to destinations within it.
        addHeatmapScreen(navController = navController, displayHeatmapInfo = { displayHeatmapInfo.invoke() })
        with(DistractedDrivingNavigation) { addRoute(navController) }
    }
}

/** The dashboard graph under the names AppNavigation passes: the info screen's tabs 0 and 2, the policy list refresh, the device screen. */
fun addDashboardGraph(
    dataSource: AuthDataSource,
    context: NavGraphBuilder,
    navController: NavController,
    topAppBar: @Composable () -> Unit,
    paymentMethodTitle: () -> Unit,
    mobileNetworkTitle: () -> Unit,
    showTopBar: Boolean,
    onUpdateConfirm: () -> Unit,
    onDeviceClicked: () -> Unit,
    onEvent: () -> Unit
) = context.addDashboardGraph(dataSource, navController, topAppBar, paymentMethodTitle, mobileNetworkTitle, showTopBar,
                              onUpdateConfirm, onDeviceClicked, onEvent)

/**
 * Navigating to the graph route rather than the screen route lands on the graph's start
 * destination. When navOptions is given, it controls back stack handling.
 */
fun NavController.navigateToDashboard(navOptions: NavOptions? = null) {
    this.navigate(GraphRoute.DashboardScreenGraph.route, navOptions)
}
