/*
 * Registers the discount screen in a navigation graph, giving it a view model resolved by Koin and
 * passing the info-click navigation and the top bar through to the screen. A second plain-function
 * form forwards to the extension, and it needs its own JVM name because both compile to the same
 * static signature.
 */
package discount

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.ScreenRoute

fun NavGraphBuilder.addDiscountScreen(
    navigateToDiscountInfo: () -> Unit,
    topAppBar: @Composable () -> Unit
) {
    composable(route = ScreenRoute.DiscountScreen.route) {
        val viewModel: DiscountViewModel = koinViewModel()
        DiscountScreen(
            discountInfoClicked = { navigateToDiscountInfo() },
            viewModel = viewModel,
            topAppBar = topAppBar
        )
    }
}

/** The discount screen under the names AppNavigation passes: the info screen's discount tab. */
@JvmName("addDiscountScreenTo")
fun addDiscountScreen(context: NavGraphBuilder, paymentMethodSelection: () -> Unit, topAppBar: @Composable () -> Unit) =
    context.addDiscountScreen(navigateToDiscountInfo = paymentMethodSelection, topAppBar = topAppBar)
