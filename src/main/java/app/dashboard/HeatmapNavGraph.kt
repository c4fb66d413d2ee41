/*
 * Registers the heatmap destination and builds paths to it: navigateToHeatmap writes category id,
 * category and date as three path segments, and the destination reads them back from its arguments
 * as strings. Those values are handed, in that order, as Koin parameters to create the
 * HeatmapViewModel that HeatmapScreen renders, and the screen's callback forwards to
 * displayHeatmapInfo.
 */
package app.dashboard

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.ScreenRoute

val heatmapIdArg = "HeatmapId"
val heatmapCategoryArg = "HeatmapCategory"
val heatmapDateArg = "HeatmapDate"
/**
 * Id 3, category Typing and date d fill it as <base>/3/Typing/d; a slash inside a value adds a
 * segment and the path no longer matches.
 */
val heatmapRoute = "${ScreenRoute.HeatmapScreen.route}/{$heatmapIdArg}/{$heatmapCategoryArg}/{$heatmapDateArg}"

fun NavGraphBuilder.addHeatmapScreen(navController: NavController, displayHeatmapInfo: () -> Unit) {
    composable(route = heatmapRoute,
        enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(700)) },
        exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(700)) })
    { navBackStack ->
        // A missing id falls back to an empty string rather than a number
        val heatmapId: Any = navBackStack.arguments?.getString(heatmapIdArg)?.toInt() ?: ""
        // An absent category or date becomes an empty string.
        val heatmapCategory = navBackStack.arguments?.getString(heatmapCategoryArg) ?: ""
        val heatmapDate = navBackStack.arguments?.getString(heatmapDateArg) ?: ""

        // Koin passes these three values in this order to the HeatmapViewModel definition.
        val viewModel: HeatmapViewModel = koinViewModel { parametersOf(heatmapId, heatmapCategory, heatmapDate) }
        HeatmapScreen(viewModel) { displayHeatmapInfo() }
    }
}

fun NavController.navigateToHeatmap(navOptions: NavOptions? = null,
                                    categoryId: Int,
                                    category: String,
                                    date: String) {
    navigate("${ScreenRoute.HeatmapScreen.route}/$categoryId/$category/$date", // <- sub screen route
        navOptions)
}
