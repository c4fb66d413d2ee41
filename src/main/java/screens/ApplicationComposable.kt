/*
 * Builds the root Compose UI from state flows. Each AppStateViewModel value read through
 * collectAsState recomposes this function when it changes, so the bars, snackbar and dialog follow
 * the view model without explicit callbacks. The current route read from the navigation back stack
 * decides the top bar, whether the bottom bar shows, and part of the onboarding flag passed to
 * AppNavigation.
 */
package screens

import android.content.Intent
import android.view.Window
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.navigation.AppNavigation
import app.navigation.ApplicationBottomBar
import app.navigation.ApplicationTopBar
import app.navigation.ComposableSingletons
import app.navigation.ScreenRoute
import app.dashboard.TopBarStyle
import app.permissions.LocationServiceStarter
import app.theme.AppTheme
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.feature.presentation.evsaLia.AppStateViewModel
import evsalia.InfoScreenViewModel
import org.koin.androidx.compose.koinViewModel
import sensor.baseui.compose.StandardAlertDialog

/**
 * MainActivity's content: the app theme around the navigation host, with the top bar of the
 * current route, the bottom bar once the policy has set it up (on the routes of its tabs), the
 * power-save and connectivity snackbar and the app's alert dialog, all from AppStateViewModel.
 * The start route stays on onboarding while a permission screen shows: that screen marks onboarding
 * complete at its first answer, asks on (background location) and goes to the dashboard itself.
 */
@Composable
fun ApplicationComposable(
    authDataSource: AuthDataSource,
    navController: NavHostController,
    appStateViewModel: AppStateViewModel,
    locationServiceStarter: LocationServiceStarter,
    launcher: ActivityResultLauncher<Pair<Intent, Int>>,
    mainFeatureConfig: MainFeatureConfig,
    feedbackDataSource: FeedbackDataSource,
    window: Window,
) {
    // isLoggedIn and shouldShowOnboarding are compared with == true further down, so any value
    // other than true, including null if the flow can emit it, counts as not logged in or as no
    // onboarding.
    val isLoggedIn by appStateViewModel.isLoggedIn.collectAsState()
    val shouldShowOnboarding by appStateViewModel.shouldShowOnboarding.collectAsState()
    val snackBarState by appStateViewModel.snackBarState.collectAsState()
    val alertDialogState by appStateViewModel.alertDialogState.collectAsState()
    val bottomNavigationItems by appStateViewModel.bottomNavigationItems.collectAsState()
    // Reading the back stack as state recomposes this function on every navigation; screenRoute is
    // nullable, which is why the reads below go through ?.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val screenRoute = ScreenRoute.fromRoute(backStackEntry?.destination?.route)
    // remember keeps one SnackbarHostState across recompositions; without it each recomposition
    // would create a new host and lose the snackbar currently shown.
    val snackbarHostState = remember { SnackbarHostState() }
    // koinViewModel gets the InfoScreenViewModel from the nearest ViewModelStoreOwner, so every
    // recomposition gets the same instance, which also survives configuration changes.
    val evsaLia: InfoScreenViewModel = koinViewModel()

    // The effect restarts whenever snackBarState changes and cancels the previous run. Because
    // showSnackbar suspends until its snackbar goes away, a new state ends that wait; when
    // showSnackBar is false, the current snackbar is dismissed.
    LaunchedEffect(snackBarState) {
        // Only the text is passed, with no action label, so the snackbar uses the default short
        // duration.
        if (snackBarState.showSnackBar) snackbarHostState.showSnackbar(snackBarState.text)
        else snackbarHostState.currentSnackbarData?.dismiss()
    }

    AppTheme(window) {
        // Scaffold measures the top and bottom bars and hands their space to the content as
        // padding; AppNavigation applies it so screens are not drawn beneath the bars.
        Scaffold(
            topBar = { ApplicationTopBar(screenRoute, navController) },
            bottomBar = {
                if (bottomNavigationItems.any { group -> group.screens.contains(screenRoute?.route) }) {
                    // This branch runs only when some group in bottomNavigationItems lists the
                    // current route; because any is false for an empty list, the bar stays hidden
                    // on every screen until groups are set.
                    ApplicationBottomBar(screenRoute, navController, bottomNavigationItems)
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState, snackbar = ComposableSingletons.topBarContent) },
        ) { padding ->
            AppNavigation(
                modifier = Modifier.padding(padding),
                startLocationService = locationServiceStarter,
                authDataSource = authDataSource,
                navController = navController,
                isLoggedIn = isLoggedIn == true,
                needsOnboarding = shouldShowOnboarding == true || screenRoute in listOf(ScreenRoute.SensorPermissionRoute, ScreenRoute.NonSensorPermissionRoute),
                showTopBar = screenRoute?.topBar != TopBarStyle.NoTopBar,
                isReady = true,
                topAppBar = { ApplicationTopBar(screenRoute, navController) },
                launcher = launcher,
                onResult = null,
                evsaLia = evsaLia,
                appState = appStateViewModel,
            )
            // The dialog stays in the composition for as long as showDialog is true, so it closes
            // only when onConfirm or onDismiss cause the state to turn showDialog to false.
            if (alertDialogState.showDialog) {
                StandardAlertDialog(
                    title = alertDialogState.title,
                    body = alertDialogState.body,
                    confirmButtonText = alertDialogState.confirmButtonText,
                    dismissButtonText = alertDialogState.dismissButtonText,
                    onConfirm = alertDialogState.onConfirm,
                    onDismiss = alertDialogState.onDismiss,
                )
            }
        }
    }
}
