package start

import com.quaravik.sensor.basedata.AuthDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * From the program's start, logged out: the login choice's activation asks the stand-in for a one-time code
 * (an active account is told it exists, a malformed phone number sends nothing), a wrong code is marked, and the
 * code of the message activates the account and logs it in.
 */
@RunWith(testsupport.AppRunner::class)
class ActivationFromStartTest {
    private var start: AppStart? = null
    private val auth get() = GlobalContext.get().get<AuthDataSource>()

    @After
    fun stop() {
        start?.stop()
    }

    @Test
    fun activationWithTheOneTimeCode() {
        val app = AppStart().also { start = it }.launch()
        app.press("Activate account")
        app.enter(0, "0612345678").enter(1, "ann.driver@example.com").enter(2, "Journey2024").press("Send code")
        app.awaitText("There is already an account for this e-mail address.").press("OK")

        app.enter(0, "06-87654321").enter(1, "new.customer@example.com").enter(2, "Welcome2026").press("Send code")
        assertTrue(app.backend.outbox().isEmpty())
        app.enter(0, "06 8765 4321").press("Send code").awaitText("Enter the six-digit code we sent you")
        val code = app.backend.outbox().single { it.subject == "Activation code" }.text

        (if (code == "000000") "111111" else "000000").forEachIndexed { index, digit -> app.enter(index, digit.toString()) }
        app.press("Activate").awaitText("The code is not valid")
        assertTrue(!auth.isLoggedIn)

        code.forEachIndexed { index, digit -> app.enter(index, digit.toString()) }
        app.press("Activate").awaitText("Get started")
        assertTrue(auth.isLoggedIn)
        assertEquals("new.customer@example.com", auth.emailAddress)
    }
}
