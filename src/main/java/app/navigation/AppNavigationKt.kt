/*
 * Builds the app's navigation host. It picks a start graph from the login and onboarding flags,
 * then registers every feature's destinations on one shared NavHostController. Feature callbacks
 * are wired to navigation calls, to the policy view model and to app-state actions. Both
 * permission screens finish onboarding the same way: they set the stored flag, pop their own entry
 * and open the dashboard.
 */
package app.navigation

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.compose.NavHost
import app.beacon.addDeviceScreen
import app.beacon.navigateToDevice
import app.dashboard.addDashboardGraph
import app.dashboard.navigateToDashboard
import app.more.nav.addLicensesScreen
import app.more.nav.addMoreScreen
import app.onboarding.presentation.addNonSensorPermissionScreen
import app.onboarding.presentation.addOnboardingGraph
import app.onboarding.presentation.addSensorPermissionScreen
import app.permissions.LocationServiceStarter
import discount.addDiscountScreen
import journeys.view.addJourneysScreen
import login.navigation.addAssociationNavGraph
import login.presentation.addDeviceNotCompatibleGraph
import login.presentation.addLoginGraph
import login.presentation.addPolicyExpiredGraph
import sensor.baseui.compose.GraphRoute
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.feature.presentation.evsaLia.AppStateViewModel
import evsalia.InfoScreenViewModel
import evsalia.PolicyEvent
import evsalia.navigateToInfoScreen
import evsalia.registerInfoScreen

@Composable
fun AppNavigation(
    modifier: Modifier = Modifier,
    startLocationService: LocationServiceStarter,
    authDataSource: AuthDataSource,
    navController: NavHostController,
    isLoggedIn: Boolean,
    needsOnboarding: Boolean,
    showTopBar: Boolean,
    isReady: Boolean,
    topAppBar: @Composable (() -> Unit),
    launcher: ActivityResultLauncher<Pair<Intent, Int>>,
    onResult: ((Boolean) -> Unit)?,
    evsaLia: InfoScreenViewModel,
    appState: AppStateViewModel,
) {
    // Login takes precedence over onboarding. Logged in with onboarding pending starts at
    // onboarding, logged in without it starts at the dashboard, and logged out starts at login
    // whatever needsOnboarding says.
    val route =
        if (!isLoggedIn) {
            GraphRoute.LoginGraph.route
        } else if (needsOnboarding){
            GraphRoute.OnboardingGraph.route
        } else {
            GraphRoute.DashboardScreenGraph.route
        }



    // All graphs below register on the same controller, so a callback in one feature can navigate
    // into another feature's routes.
    NavHost(
        navController = navController,
        startDestination = route,
        modifier = modifier
    ) {
        // The two title callbacks open the info screen with different type codes. Confirming an
        // update sends RefreshPolicyList to the policy view model, and onEvent asks the app state
        // to set the bottom navigation.
        addDashboardGraph(
            dataSource = authDataSource,
            context = this,
            navController = navController,
            topAppBar = topAppBar,
            paymentMethodTitle = {
                navController.navigateToInfoScreen(type = 0)
            },
            mobileNetworkTitle = {
                navController.navigateToInfoScreen(type = 2)
            },
            showTopBar =showTopBar,
            onUpdateConfirm = {
                evsaLia.handleEvent(event = PolicyEvent.RefreshPolicyList)
            },
            onDeviceClicked = {
               // Keep the start destination's state so it can be restored when returning
               val navOptions = NavOptions.Builder()
                    .setPopUpTo(navController.graph.findStartDestination().id, inclusive = false, saveState = true)
                    .setLaunchSingleTop(true)
                    .setRestoreState(true)
                    .build()
                navController.navigateToDevice(navOptions)
            },
            onEvent = {
                appState.onAction(AppStateAction.SetBottomNavigation)
            }
        )
        addJourneysScreen(
            context = this,
            navController = navController,
        )


        // The device screen's Boolean result goes to onResult; with a null onResult the safe call
        // drops it.
        addDeviceScreen(context = this,
            navController = navController,
        ) {
            onResult?.invoke(it)
        }


        addDiscountScreen(
            context = this,
            paymentMethodSelection = {
                navController.navigateToInfoScreen(type = 1)
            },
            topAppBar = topAppBar
        )


        // Unlike the dashboard path, this device navigation passes no options, so nothing is
        // popped and no saved state is restored.
        addMoreScreen(
            context = this,
            navController = navController,
            onDeviceCLick = {
                navController.navigateToDevice()
            },
            onPrivacyPolicyClick = { }
        )

        addLicensesScreen(this, navController)


        // enableBottomBar pops the whole login graph, including its root, so back navigation from
        // the next destination cannot return to login.
        addLoginGraph(
            context = this,
            enableBottomBar = {
                navController.popBackStack(route = GraphRoute.LoginGraph.route, inclusive = true)
            },
            parent = navController
        )

        /**
         * Onboarding
         */
        addOnboardingGraph(
            context = this,
            navController = navController,
            dataSource = authDataSource
        )


        /**
         *  Payment method selection
         */
        registerInfoScreen(
            context = this,
            parent = navController
        )
        addAssociationNavGraph(context = this, parent=navController)

        // The flag is written only when it is still false. Popping before navigating keeps the
        // permission screen off the back stack behind the dashboard.
        addSensorPermissionScreen(
            context = this,
            starter = startLocationService ,
            completeOnboarding = {
                if (!authDataSource.isOnBoardingComplete){
                    authDataSource.isOnBoardingComplete = true
                }
                navController.popBackStack()
                navController.navigateToDashboard()
            },
            launcher = launcher
        )

        // Uses the same completion sequence as the sensor permission screen, without a location
        // starter or launcher.
        addNonSensorPermissionScreen(
            context = this,
            completeOnboarding = {
                if (!authDataSource.isOnBoardingComplete){
                    authDataSource.isOnBoardingComplete = true
                }
                navController.popBackStack()
                navController.navigateToDashboard()
            }
        )

        addDeviceNotCompatibleGraph(
            context = this,
            parent = navController
        )

        addPolicyExpiredGraph(this, navController)
    }
}
