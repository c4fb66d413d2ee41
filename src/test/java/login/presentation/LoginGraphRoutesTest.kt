/*
 * Starts Koin with the session module and a no-op AnalyticsService, then hosts a NavHost with the
 * policy-expired and device-not-compatible graphs inside a ComposeScreen. It checks that each
 * route shows its text. The host opens on the policy-expired route, and the test then navigates to
 * the other route.
 */
package login.presentation

import android.app.Application
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.daldevo.abstractionsutils.utils.AnalyticsService
import modules.sessionModule
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sensor.baseui.compose.ScreenRoute
import testsupport.ComposeScreen
import testsupport.noOp

/** The login graph's policy-expired and device-not-compatible routes show their screens, view models from the session module. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginGraphRoutesTest {
    @After
    fun stop() = stopKoin().let { ComposeScreen.closeAll() }

    @Test
    fun policyExpiredAndDeviceNotCompatibleRoutes() {
        startKoin { modules(sessionModule, module { single<AnalyticsService> { noOp() } }) }
        // Declared lateinit because the controller only exists once the composition runs.
        lateinit var navController: NavHostController
        val screen = ComposeScreen {
            navController = rememberNavController()
            NavHost(navController, startDestination = ScreenRoute.PolicyExpired.route) {
                addPolicyExpiredGraph(this, navController)
                addDeviceNotCompatibleGraph(this, navController)
            }
        }
        // Waiting for the text also ensures the composition has run and navController is set
        // before navigate is called.
        screen.waitForText("Your policy has ended.")
        navController.navigate(ScreenRoute.DeviceNotCompatible.route)
        screen.waitForText("This phone is not compatible")
    }
}
