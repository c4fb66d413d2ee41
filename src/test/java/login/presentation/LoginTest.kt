package login.presentation

import android.app.Application
import app.auth.usecases.LoginUseCases
import app.device.StringResources
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AccountGraph
import testsupport.ComposeScreen

/** J3: the login screen against the backend stand-in: the e-mail rule, the failure dialog, and a login that stores the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginTest {
    private val account = AccountGraph()
    private val auth get() = account.auth

    @Before
    fun start() {
        account.start()
    }

    @After
    fun stop() = account.stop()

    private fun screen(): ComposeScreen {
        val context = account.host.context
        val viewModel = LoginViewModel(LoginUseCases(UsernameUseCase(), PasswordUseCase(), account.loginUser), StringResources(context), context, null)
        return ComposeScreen { LoginScreen(viewModel = viewModel, navigateToForgotPassword = {}) }
    }

    @Test
    fun aWrongPasswordShowsTheFailureDialogAndTheRightOneLogsIn() {
        val screen = screen()
        screen.type(0, "ann.driver@example.com")
        screen.type(1, "Journey2025")
        screen.click("Log in")
        screen.waitForText("Your e-mail address or password is wrong.")
        assertFalse(auth.isLoggedIn)
        screen.click("OK")
        assertFalse("Login failed" in screen.texts())

        screen.type(1, "Journey2024")
        screen.click("Log in")
        val token = AuthUtil.getAuthToken(AuthUtil.Authentication("ann.driver@example.com", "Journey2024"))
        screen.waitFor { auth.isLoggedIn && auth.authToken == token }
        assertEquals("SP-100231", auth.viewPolicyNumber)
    }

    @Test
    fun aMalformedEmailIsMarkedAndNothingIsSent() {
        val screen = screen()
        screen.type(0, "ann.driver@example")
        screen.type(1, "Journey2024")
        screen.click("Log in")
        screen.waitForText("Enter a valid e-mail address.")
        Thread.sleep(500)
        assertFalse(auth.isLoggedIn)
    }
}
