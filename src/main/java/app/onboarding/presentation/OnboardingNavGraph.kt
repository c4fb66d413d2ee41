/*
 * Registers the onboarding destinations with a navigation graph builder. Each screen creates its
 * view model through Koin inside its composable and passes the callbacks as constructor
 * parameters. `addOnboardingGraph` builds a nested graph that opens on the welcome screen and
 * moves to the walkthrough when its button is pressed. The two permission-screen builders take the
 * builder as an argument, while the welcome screen is added through an extension.
 */
package app.onboarding.presentation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import sensor.baseui.compose.GraphRoute
import sensor.baseui.compose.ScreenRoute
import app.onboarding.walkthrough.walkthroughScreen
import app.onboarding.walkthrough.navigateToWalkthrough
import onboarding.welcome.WelcomeScreen
import onboarding.welcome.WelcomeViewModel
import app.permissions.LocationServiceStarter
import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Routes come from `ScreenRoute`, and a null `navOptions` keeps the default navigation behaviour.
 */
fun NavController.navigateToNonSensorPermission(navOptions: NavOptions? = null) =
    navigate(ScreenRoute.NonSensorPermissionScreen.route, navOptions)

fun NavController.navigateToSensorPermission(navOptions: NavOptions? = null) =
    navigate(ScreenRoute.SensorPermissionScreen.route, navOptions)

fun addNonSensorPermissionScreen(context: NavGraphBuilder, completeOnboarding: () -> Unit) {
    val onPermissionFinished = completeOnboarding
    // Calling `koinViewModel` inside the destination scopes the view model to this back stack
    // entry, so it is recreated when the entry is recreated.
    context.composable(route = ScreenRoute.NonSensorPermissionScreen.route) {
        val nonSensorViewModel = koinViewModel<NonSensorPermissionViewModel>(
            parameters = { parametersOf(onPermissionFinished) }
        )
        NonSensorPermissionScreenContainer(nonSensorViewModel)
    }
}

fun addSensorPermissionScreen(
    context: NavGraphBuilder,
    starter: LocationServiceStarter,
    completeOnboarding: () -> Unit,
    launcher: ActivityResultLauncher<Pair<Intent, Int>>,
) {
    val startLocationService = starter
    val onPermissionFinished = completeOnboarding
    context.composable(route = ScreenRoute.SensorPermissionScreen.route) {
        // Koin passes the parameters by position, so the service starter must come before the
        // completion callback.
        val permissionViewModel = koinViewModel<PermissionScreenViewModel>(
            parameters = { parametersOf(startLocationService, onPermissionFinished) },
        )
        // The activity result launcher is created outside this graph and handed to the screen
        // unchanged.
        PermissionsScreen(permissionViewModel, launcher)
    }
}

fun NavGraphBuilder.addWelcomeScreen(onGetStartedClicked: () -> Unit) {
    composable(route = ScreenRoute.WelcomeScreen.route) {
        val welcomeViewModel = koinViewModel<WelcomeViewModel>(
            parameters = { parametersOf(onGetStartedClicked) }
        )
        WelcomeScreen(welcomeViewModel)
    }
}

fun addOnboardingGraph(
    context: NavGraphBuilder,
    navController: NavController,
    dataSource: AuthDataSource
) {
    val authDataSource = dataSource
    // The start destination must be a route registered inside this block; the welcome screen
    // supplies it.
    context.navigation(
        startDestination = ScreenRoute.WelcomeScreen.route,
        route = GraphRoute.OnboardingGraph.route
    ) {
        addWelcomeScreen { navController.navigateToWalkthrough() }
        walkthroughScreen(navController, authDataSource)
    }
}
