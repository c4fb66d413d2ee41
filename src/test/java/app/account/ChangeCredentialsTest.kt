package app.account

import android.app.Application
import app.credentials.ChangeCredentialsUseCases
import app.credentials.UpdateEmailUseCase
import app.credentials.UpdatePasswordUseCase
import app.device.StringResources
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import com.quaravik.sensor.logindata.LoginApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AccountGraph
import testsupport.ComposeScreen
import testsupport.noOp

/** J8: a logged-in user changes e-mail and password on the change-credentials screen, each after its confirm dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangeCredentialsTest {
    private val account = AccountGraph()
    private val auth get() = account.auth

    @Before
    fun start() {
        account.start()
        assertTrue(runBlocking { account.loginManager.logIn("ann.driver@example.com", "Journey2024") })
    }

    @After
    fun stop() = account.stop()

    @Test
    fun emailAndPasswordChangeOnTheServerAndOnTheDevice() {
        val useCases = ChangeCredentialsUseCases(
            UsernameUseCase(), PasswordUseCase(), UpdateEmailUseCase(account.loginManager), UpdatePasswordUseCase(account.loginManager),
        )
        val screen = ComposeScreen { ChangeCredentialsScreen(viewModel = ChangeCredentialsViewModel(useCases, StringResources(account.host.context))) }

        screen.type(0, "ann.new@example.com")
        screen.click("Change e-mail")
        screen.waitForText("Change your e-mail address to ann.new@example.com?")
        screen.click("Change")
        screen.waitForText("Your e-mail address is now ann.new@example.com.")
        assertEquals("ann.new@example.com", auth.emailAddress)
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.new@example.com", "Journey2024")), auth.authToken)
        screen.click("OK")

        screen.type(1, "Journey2024")
        screen.type(2, "Journey2026")
        screen.click("Change password")
        screen.waitForText("Do you want to change your password?")
        screen.click("Change")
        screen.waitForText("Your password is changed.")
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.new@example.com", "Journey2026")), auth.authToken)
        // The server takes the new credentials.
        runBlocking { LoginApiClient(auth.host, auth.partnerName, noOp(), auth).logInUser(auth.authToken, "ann.new@example.com", "Journey2026") }
    }
}
