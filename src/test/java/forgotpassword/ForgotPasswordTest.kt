package forgotpassword

import android.app.Application
import app.auth.usecases.ForgotPasswordUseCases
import app.auth.usecases.PasswordValidityUseCase
import app.auth.usecases.ResetPasswordUseCase
import app.auth.usecases.ResetPasswordUseCases
import app.auth.usecases.SetNewPasswordUseCase
import app.device.StringResources
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.usecases.PasswordUseCase
import com.quaravik.sensor.basedata.usecases.UsernameUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AccountGraph
import testsupport.ComposeScreen

/**
 * J4 and J5 against the backend stand-in: the forgot-password screen asks for the reset mail, and
 * the reset screen opened with the mail's token sets the new password and logs the user in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForgotPasswordTest {
    private val account = AccountGraph()
    private val backend get() = account.host.backend

    @Before
    fun start() {
        account.start()
    }

    @After
    fun stop() = account.stop()

    private fun resetScreen(token: String, onVerificationError: () -> Unit = {}): Pair<ResetPasswordViewModel, ComposeScreen> {
        val useCases = ResetPasswordUseCases(
            PasswordUseCase(), SetNewPasswordUseCase(account.loginManager, account.loginUser, account.auth),
            PasswordValidityUseCase(account.loginManager), account.loginUser,
        )
        val viewModel = ResetPasswordViewModel(useCases, StringResources(account.host.context), token, onVerificationError, {}, null)
        return viewModel to ComposeScreen { ResetPasswordScreen(viewModel) }
    }

    @Test
    fun forgotPasswordSendsTheResetMail() {
        var confirmed = false
        val viewModel = ForgotPasswordViewModel(ForgotPasswordUseCases(UsernameUseCase(), ResetPasswordUseCase(account.loginManager)), { confirmed = true })
        val screen = ComposeScreen { ForgotPasswordScreen(viewModel) }
        screen.type(0, "ann.driver@example")
        screen.click("Reset password")
        screen.waitForText("Enter a valid e-mail address.")
        assertTrue(backend.outbox().isEmpty())

        screen.type(0, "ann.driver@example.com")
        screen.click("Reset password")
        screen.waitFor { confirmed }
        assertEquals("Reset your password", backend.outbox().single().subject)
    }

    @Test
    fun theMailsTokenSetsTheNewPasswordAndLogsIn() {
        runBlocking { account.loginManager.resetPasswordCoroutineRequest("ann.driver@example.com") }
        val token = backend.outbox().single().text.substringAfter("resetpassword/")

        val (viewModel, screen) = resetScreen(token)
        screen.waitFor { runCatching { viewModel.policyEmailForPasswordReset }.isSuccess }
        screen.type(0, "Welcome2027")
        screen.type(1, "Welcome2027")
        screen.click("Set new password")
        screen.waitFor { !viewModel.isLoading.value && account.auth.isLoggedIn }
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.driver@example.com", "Welcome2027")), account.auth.authToken)
    }

    @Test
    fun anUnknownTokenShowsTheErrorDialog() {
        var leftForLogin = false
        val (_, screen) = resetScreen("no-such-reset") { leftForLogin = true }
        screen.waitForText("This link is no longer valid. Request a new one.")
        screen.click("OK")
        assertTrue(leftForLogin)
        assertFalse(account.auth.isLoggedIn)
    }
}
