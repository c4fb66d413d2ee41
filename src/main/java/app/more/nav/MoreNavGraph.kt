package app.more.nav

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.account.AccountViewModel
import app.account.ChangeCredentialsScreen
import app.account.ProfileScreen
import app.onboarding.walkthrough.navigateToWalkthrough
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.ScreenRoute

/**
 * addMoreScreen does not register this route; add licensesScreen to the same graph, or the
 * licenses link fails.
 */
fun NavGraphBuilder.licensesScreen(navController: NavController) {
    composable(ScreenRoute.LicensesScreen.route) {
        LicencesScreen(
            viewModel = koinViewModel<LicencesViewModel>(),
            onClick = { navController.popBackStack() },
        )
    }
}

/** AppNavigation's form of licensesScreen. */
fun addLicensesScreen(context: NavGraphBuilder, navController: NavController) = context.licensesScreen(navController)

/**
 * AppNavigation's form: the device click opens the device (beacon) screen. The privacy policy row
 * is a link, opened by the row itself, so onPrivacyPolicyClick has nothing to do here. The program
 * has no colours screen, and SettingsEntries has no colours row to reach one.
 */
@JvmName("addMoreScreenTo")
fun addMoreScreen(
    context: NavGraphBuilder,
    navController: NavController,
    onDeviceCLick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
) = context.addMoreScreen(navController, toBeaconScreen = onDeviceCLick, toColoursScreen = {})

fun NavGraphBuilder.addMoreScreen(
    navController: NavController,
    toBeaconScreen: () -> Unit,
    toColoursScreen: () -> Unit,
) {
    composable(ScreenRoute.MoreScreen.route) {
        // These callbacks reach the view model only through Koin parameters, which are read when
        // the view model is first created for this entry; links rebuilt on recomposition are not
        // passed again.
        val navigationLinks = NavigationLinks(
            demo = { navController.navigateToWalkthrough() },
            licenses = { navController.navigateToLicenses() },
            beacon = { toBeaconScreen() },
            colours = { toColoursScreen() },
        )
        // The more screen's view model receives the navigation callbacks as a Koin parameter
        val moreViewModel = koinViewModel<SettingsViewModel>(parameters = { parametersOf(navigationLinks) })
        ProfileScreen(
            viewModel = koinViewModel<AccountViewModel>(),
            content = { MoreScreen(viewModel = moreViewModel) },
            onChangeCredentialsClick = { navController.navigateToChangeCredentials() },
        )
    }
    // Registered here, so navigateToChangeCredentials only resolves in a graph that also called
    // addMoreScreen.
    composable(ScreenRoute.ChangeCredentialsScreen.route) {
        ChangeCredentialsScreen()
    }
}

fun NavController.navigateToLicenses(navOptions: NavOptions? = null) {
    this.navigate(ScreenRoute.LicensesScreen.route, navOptions)
}

fun NavController.navigateToChangeCredentials(navOptions: NavOptions? = null) {
    this.navigate(ScreenRoute.ChangeCredentialsScreen.route, navOptions)
}
