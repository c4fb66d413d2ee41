/*
 * Registers the beacon device screen as a composable destination under
 * ScreenRoute.BeaconScreen.route and gives NavController a helper that navigates to that same
 * route, so both must keep using the one route string. The screen's presenter comes from Koin,
 * scoped to the navigation entry.
 */
package app.beacon

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.ScreenRoute

fun NavGraphBuilder.addDeviceScreen(
    navController: NavController,
    logout: ((Boolean) -> Unit)?
) {
    composable(ScreenRoute.BeaconScreen.route) {
        val viewModel: BeaconPresenter = koinViewModel()

        // The optional logout callback passes its Boolean through only when set; when logout is
        // null the lambda does nothing.
        BeaconScreen(
            viewModel,
            { logout?.invoke(it) }
        )
    }
}

/** AppNavigation's call: the device screen in the graph context builds. */
@JvmName("addDeviceScreenIn")
fun addDeviceScreen(context: NavGraphBuilder, navController: NavController, logout: ((Boolean) -> Unit)?) =
    context.addDeviceScreen(navController, logout)

fun NavController.navigateToDevice(
    navOptions: NavOptions? = null
) {
    this.navigate(ScreenRoute.BeaconScreen.route, navOptions)
}
