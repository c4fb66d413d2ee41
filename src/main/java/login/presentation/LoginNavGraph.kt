/*
 * Registers the login-related destinations in a Navigation Compose graph and provides
 * NavController helpers to reach them. addLoginGraph builds a nested graph that starts at the
 * login choice screen and holds the login and forgot-password routes. Koin supplies the view
 * models, some built with deep-link arguments or navigation lambdas. Screens move on by calling
 * the route helpers or by popping the back stack to earlier login destinations. The policy-expired
 * and device-not-compatible destinations are added directly to the given builder, outside the
 * login graph.
 */
package login.presentation

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import androidx.navigation.navigation
import forgotpassword.ForgotPasswordConfirmation
import forgotpassword.ForgotPasswordScreen
import forgotpassword.ForgotPasswordViewModel
import forgotpassword.ResetPasswordScreen
import forgotpassword.ResetPasswordViewModel
import login.navigation.navigateToAssociationHome
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.GraphRoute
import sensor.baseui.compose.ScreenRoute

fun addLoginGraph(context: NavGraphBuilder, enableBottomBar: () -> Unit, parent: NavController) {
    val navController = parent
    // The nested graph starts at the choice screen, so navigating to the graph route opens the
    // choice screen rather than the login form.
    context.navigation(
        startDestination = ScreenRoute.LoginChoiceScreen.route,
        route = GraphRoute.LoginGraph.route
    ) {
        composable(ScreenRoute.LoginScreen.route) {
            val viewModel = koinViewModel<LoginViewModel>()

            LoginScreen(
                viewModel = viewModel,
                navigateToForgotPassword = { navController.navigateToForgotPassword() }
            )
        }
        composable(
            route = ScreenRoute.LoginChoiceScreen.route,
            deepLinks = listOf(navDeepLink { uriPattern = "exampleapp://env_switch?env_name={env}&host={host}" })
        ) { backStackEntry ->
            val env = backStackEntry.arguments?.getString("env")
            val host = backStackEntry.arguments?.getString("host")
            // Koin passes the nullable env and host to the view model by position, so their order
            // must match its constructor parameters.
            val viewModel = koinViewModel<LoginChoiceViewModel> {
                parametersOf(env, host)
            }
            LoginChoiceScreen(
                viewModel = viewModel,
                goToLogin = {
                    navController.navigate(ScreenRoute.LoginScreen.route)
                },
                goToActivation = {
                    navController.navigateToAssociationHome()
                }
            )
        }

        // The forgot-password destinations sit inside the login graph, and enableBottomBar is
        // handed on as their navigateToOnboarding callback.
        addForgotPasswordGraph(navController, enableBottomBar)

    }
}

fun addPolicyExpiredGraph(
    context: NavGraphBuilder,
    parent: NavController
) {
    // This route is added to the outer builder rather than the login graph.
    context.composable(
        route = ScreenRoute.PolicyExpired.route,
        content = ComposableSingletons.expiredPolicyContent
    )

}

fun addDeviceNotCompatibleGraph(
    context: NavGraphBuilder,
    parent: NavController
) {
    context.composable(route = ScreenRoute.DeviceNotCompatible.route, content = ComposableSingletons.deviceNotCompatibleContent)
}

fun NavGraphBuilder.addForgotPasswordGraph(
    navController: NavController,
    navigateToOnboarding: () -> Unit,
) {
    composable(
        route = ScreenRoute.ForgotPasswordScreen.route
    ) {
        // The view model gets the navigation as a lambda and triggers the confirmation screen
        // itself.
        val viewModel = koinViewModel<ForgotPasswordViewModel> {
            parametersOf({ navController.navigateToForgotPasswordConfirmation() })
        }
        ForgotPasswordScreen(viewModel = viewModel)
    }

    composable(
        route = ScreenRoute.ForgotPasswordConfirmationScreen.route
    ) {
        ForgotPasswordConfirmation {
            // Pops back to the login screen and keeps it on the stack; popBackStack pops nothing
            // if that route is not on the back stack.
            navController.popBackStack(ScreenRoute.LoginScreen.route, inclusive = false)
        }
    }

    composable(
        route = ScreenRoute.ResetPasswordScreen.route,
        deepLinks = listOf(navDeepLink { uriPattern = "exampleapp://resetpassword/{id}" })
    ) { backstackEntry ->
        val token = backstackEntry.arguments?.getString("id")
        val viewModel = koinViewModel<ResetPasswordViewModel> {
            parametersOf(token, {
                // Pops every destination above the login graph's entry and keeps the graph itself
                // on the stack.
                navController.popBackStack(GraphRoute.LoginGraph.route, inclusive = false)
            }, navigateToOnboarding)
        }
        ResetPasswordScreen(viewModel)
    }

}

fun NavController.navigateToForgotPassword(navOptions: NavOptions? = null) {
    this.navigate(ScreenRoute.ForgotPasswordScreen.route, navOptions)
}

fun NavController.navigateToForgotPasswordConfirmation(navOptions: NavOptions? = null) {
    this.navigate(ScreenRoute.ForgotPasswordConfirmationScreen.route, navOptions)
}

/**
 * With graph true, the nested login graph opens at its start destination; with false, navigation
 * goes straight to the login form.
 */
fun NavController.navigateToLogin(navOptions: NavOptions? = null, graph: Boolean = true) {
    if (graph) {
        navigate(GraphRoute.LoginGraph.route, navOptions)
    } else {
        navigate(ScreenRoute.LoginScreen.route, navOptions)
    }
}
