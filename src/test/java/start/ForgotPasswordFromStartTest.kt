package start

import com.quaravik.sensor.basedata.AuthDataSource
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * From the program's start, logged out, against the backend stand-in: forgot password sends the mail,
 * an unknown reset link shows its error, and the mail's link sets the new password and logs in.
 */
@RunWith(testsupport.AppRunner::class)
class ForgotPasswordFromStartTest {
    private var start: AppStart? = null
    private val auth get() = GlobalContext.get().get<AuthDataSource>()

    @After
    fun stop() {
        start?.stop()
    }

    @Test
    fun forgotPasswordSendsTheMailWhoseLinkSetsTheNewPassword() {
        val app = AppStart().also { start = it }.launch()
        app.press("Log in").press("Forgot password?").enter(0, "ann.driver@example.com").press("Reset password").awaitText("Check your e-mail")
        val token = app.backend.outbox().single { it.subject == "Reset your password" }.text.substringAfter("resetpassword/")

        app.open("exampleapp://resetpassword/no-such-reset").awaitText("This link is no longer valid. Request a new one.")
        assertFalse(auth.isLoggedIn)

        app.open("exampleapp://resetpassword/$token").enter(0, "Welcome2027").enter(1, "Welcome2027").press("Set new password")
        app.awaitText("Get started")
        // The stand-in takes the new password.
        val check = URL(app.backend.baseUrl() + "customer/AppPolicies?userEmail=ann.driver@example.com").openConnection() as HttpURLConnection
        check.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("ann.driver@example.com:Welcome2027".toByteArray()))
        assertEquals(200, check.responseCode)
    }
}
