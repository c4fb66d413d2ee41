/*
 * Registers the journey list and journey detail destinations in a Compose navigation graph. The
 * detail route is the shared JourneyScreen template with its "{id}" placeholder renamed to
 * "{JourneyId}", so the argument key matches journeyIdArg. Clicking a list item fills the same
 * placeholder with the real id. The detail destination reads that id back and passes it to its
 * Koin-built view model.
 */
package journeys.view

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.journeys.JourneyListViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.ScreenRoute

val journeyIdArg = "JourneyId"
/**
 * A template such as "journey/{id}" becomes "journey/{JourneyId}". navigateToJourney must keep
 * replacing the same "{id}" placeholder, or the built route will not match this pattern.
 */
val journeyRoute = ScreenRoute.JourneyScreen.route.replace("{id}", "{$journeyIdArg}")

fun addJourneysScreen(context: NavGraphBuilder, navController: NavController) =
    context.journeysScreen(navController)

fun NavGraphBuilder.journeysScreen(
    navController: NavController,
) {
    composable(
        route = ScreenRoute.JourneysScreen.route
    ) {
        val viewModel = koinViewModel<JourneyListViewModel>()
        JourneyListScreen(
            viewModel = viewModel,
            onJourneyClicked = { journeyId ->
                navController.navigateToJourney(journeyId = journeyId)
            }
        )
    }

    // Because the detail destination is registered here, adding the list screen always registers
    // its navigation target too.
    journeyScreen(
        navController = navController
    )
}

fun NavController.navigateToJourney(navOptions: NavOptions? = null, journeyId: String) =
    navigate(
        route = ScreenRoute.JourneyScreen.route.replace("{id}", journeyId),
        navOptions = navOptions
    )

fun NavGraphBuilder.journeyScreen(
    navController: NavController,
) {
    // Entering and leaving both slide toward the left over 700 ms.
    composable(
        route = journeyRoute,
        enterTransition = {
            slideIntoContainer(
                animationSpec = tween(700),
                towards = AnimatedContentTransitionScope.SlideDirection.Left
            )
        },
        exitTransition = {
            slideOutOfContainer(
                animationSpec = tween(700),
                towards = AnimatedContentTransitionScope.SlideDirection.Left
            )
        }
    ) { backStackEntry ->
        val journeyId = backStackEntry.arguments?.getString(journeyIdArg).orEmpty()
        // A missing argument yields an empty id, which is still handed to the view model as its
        // injection parameter.
        val viewModel = koinViewModel<JourneyDetailViewModel> { parametersOf(journeyId) }
        JourneyScreen(
            journeyViewModel = viewModel,
            goBack = {
                navController.navigateUp()
            }
        )
    }
}
