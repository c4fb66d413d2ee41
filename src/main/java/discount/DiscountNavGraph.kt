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
        // Koin supplies the view model scoped to this destination's back stack entry.
        val viewModel: DiscountViewModel = koinViewModel()
        discountScreen(
            navigateToDiscountInfo = { navigateToDiscountInfo() },
            discountViewModel = viewModel,
            topAppBar = topAppBar
        )
    }
}
