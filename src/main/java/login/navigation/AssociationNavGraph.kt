/*
 * Registers the association flow as a nested navigation graph under AssociateHomeRoute, starting
 * at the association screen. Each destination gets its view model from Koin inside its own
 * composable. From the association screen, the user can open the walkthrough or go to login.
 * Resend OTP leads back into the graph.
 */
package login.navigation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import app.onboarding.walkthrough.navigateToWalkthrough
import login.presentation.navigateToLogin
import login.ui.AssociateAccountScreen
import login.ui.AssociateAccountViewModel
import login.ui.DeviceCompatibilityViewModel
import login.ui.DeviceNotCompatibleScreen
import login.ui.ResendOTPCode
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.ScreenRoute

fun addAssociationNavGraph(context: NavGraphBuilder, parent: NavController) {
    val navController = parent
    context.navigation(startDestination = ScreenRoute.AssociationScreen.route, route = Route.AssociateHomeRoute.route) {
        composable(route = ScreenRoute.AssociationScreen.route) {
            val associateAccountViewModel = koinViewModel<AssociateAccountViewModel>()

            // Going to login pops up to and including AssociateHomeRoute, so the whole association
            // graph leaves the back stack and Back does not return to it.
            AssociateAccountScreen(viewModel = associateAccountViewModel,
                openWalkThrough = { navController.navigateToWalkthrough() },
                navigateToLogin = {  navController.navigateToLogin(NavOptions.Builder().setPopUpTo(Route.AssociateHomeRoute.route, true).build()) }
                )
        }

        composable(route = Route.DeviceNotCompatibleRoute.route) {
            val deviceCompatibilityViewModel = koinViewModel<DeviceCompatibilityViewModel>()
            DeviceNotCompatibleScreen(deviceCompatibilityViewModel)
        }

        composable(route=Route.ResendOtpRoute.route){
            // Navigating to the nested graph's route enters at its start destination, the
            // association screen; no pop options are given, so the resend screen stays below it on
            // the back stack.
            ResendOTPCode(onOTPResend = {navController.navigate(route=Route.AssociateHomeRoute.route) },)
        }
    }
}

/**
 * Entry point for other flows to open the association graph at its start destination, with
 * optional navigation options.
 */
fun NavController.navigateToAssociationHome(navOptions: NavOptions? = null) {
    navigate(Route.AssociateHomeRoute.route, navOptions)
}
