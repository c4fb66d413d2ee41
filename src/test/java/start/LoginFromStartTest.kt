/*
 * Launches the app logged out through AppStart, then drives one continuous flow of screens with
 * AppStart's open, press, enter and await helpers. Each step builds on the previous screen's
 * state. Success is checked through the AuthDataSource that the app's Koin graph holds.
 */
package start

import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.AuthDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowToast

/**
 * From the program's start, logged out, against the backend stand-in: the login choice refuses the
 * env_switch link's invalid host and leads to log in, whose rules, failure dialog and success are checked.
 */
@RunWith(testsupport.AppRunner::class)
class LoginFromStartTest {
    /**
     * Set before launch, so that stop() also ends the backend when launch fails.
     */
    private var start: AppStart? = null
    /**
     * Read from Koin on each access, after launch has started the graph.
     */
    private val auth get() = GlobalContext.get().get<AuthDataSource>()

    @After
    fun stop() {
        start?.stop()
    }

    @Test
    fun envSwitchLinkChecksTheHostThenLogInChecksTheRulesShowsTheFailureDialogAndLeadsToOnboarding() {
        val app = AppStart().also { start = it }.launch()
        // The host before the link, for comparison once the link has been refused.
        val local = auth.host
        app.open("exampleapp://env_switch?env_name=test&host=not%20a%20host")
        app.await { ShadowToast.getTextOfLatestToast() == "This server address is not allowed." }
        assertEquals(local, auth.host)
        app.press("Log in").enter(0, "ann.driver@example").enter(1, "Journey2024").press("Log in").awaitText("Enter a valid e-mail address.")
        assertFalse(auth.isLoggedIn)
        // The e-mail is now valid, so the server itself turns down the wrong password.
        app.enter(0, "ann.driver@example.com").enter(1, "Journey2025").press("Log in").awaitText("Your e-mail address or password is wrong.")
        assertFalse(auth.isLoggedIn)
        // OK closes the failure dialog, and the e-mail typed in field 0 stays in place.
        app.press("OK").enter(1, "Journey2024").press("Log in").awaitText("Get started")
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.driver@example.com", "Journey2024")), auth.authToken)
        assertEquals("SP-100231", auth.viewPolicyNumber)
    }
}
