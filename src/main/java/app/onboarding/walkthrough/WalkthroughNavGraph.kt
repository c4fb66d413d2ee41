package app.onboarding.walkthrough

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.compose.composable
import app.onboarding.presentation.navigateToNonSensorPermission
import app.onboarding.presentation.navigateToSensorPermission
import com.quaravik.sensor.basedata.AuthDataSource
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import sensor.baseui.compose.ScreenRoute

/**
 * Navigates to the Walkthrough screen once the current back stack entry is resumed.
 * While it is not resumed yet, retries after one second as long as [retryCount] is below 3.
 * Does nothing when there is no current back stack entry.
 *
 * @param navOptions Navigation options to apply
 * @param retryCount Current retry attempt (internal use)
 */
fun NavController.navigateToWalkthrough(
    navOptions: NavOptions? = null,
    retryCount: Int = 2
) {
    // With no current entry there is nothing to check, so the call ends without navigating or
    // retrying.
    val lifecycle = this.currentBackStackEntry?.lifecycle ?: return
    val isReady = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    // Navigation happens only once the entry is RESUMED. Earlier states wait for a retry instead.
    if (isReady) {
        this.navigate(
            route = ScreenRoute.WalkthroughScreen.route,
            navOptions = navOptions
        )
    } else if (retryCount < 3) {
        // With the default retryCount of 2 there is exactly one retry, 1000 ms later. It is posted
        // to the main looper, so the retry runs on the main thread whatever thread made the first
        // call.
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            navigateToWalkthrough(navOptions, retryCount + 1)
        }, 1000L)
    }
}

/**
 * Adds the Walkthrough route to the NavGraphBuilder.
 *
 * @param authDataSource The authentication data source for permission navigation
 */
fun NavGraphBuilder.walkthroughScreen(
    navController: NavController,
    authDataSource: AuthDataSource
) {
    composable(
        route = ScreenRoute.WalkthroughScreen.route,
        content = {
            val viewModel: WalkthroughViewModel = koinViewModel(
                parameters = {
                    parametersOf(
                        { navController.popBackStack() },
                        {
                            // The flag is read when this callback runs, not when the screen was
                            // composed.
                            if (authDataSource.ownsActiveJourneyRecordingPolicy) {
                                navController.navigateToSensorPermission()
                            } else {
                                navController.navigateToNonSensorPermission()
                            }
                        }
                    )
                }
            )

            WalkthroughScreenContainer(
                viewModel = viewModel
            )
        }
    )
}
