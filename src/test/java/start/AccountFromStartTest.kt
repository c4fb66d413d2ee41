/*
 * Launches the app signed in through AppStart and drives account flows against its backend. The
 * flows are changing e-mail and password from More, logging out from the profile, a password
 * changed by another client, and the env_reset link. After each flow it reads AuthDataSource from
 * the global Koin graph, and the stored policy list and preferences where needed. The call helper
 * sends requests straight to the same backend with Basic credentials, as a second device would. It
 * checks what the server now accepts, or changes the account without the app. start is held in a
 * field so stop can close whichever app a test launched.
 */
package start

import app.device.PreferenceStore
import app.policy.PolicyListLoader
import com.daldevo.abstractionsutils.models.AuthUtil
import com.quaravik.sensor.basedata.AuthDataSource
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * From the program's start, the seed user logged in: More -> change e-mail and password on the stand-in,
 * then log out from the profile; a 401 from the server logs out; so does the env_reset link.
 */
@RunWith(testsupport.AppRunner::class)
class AccountFromStartTest {
    private var start: AppStart? = null
    /**
     * A getter rather than a stored value, so each read goes to the Koin graph that the launched
     * app started.
     */
    private val auth get() = GlobalContext.get().get<AuthDataSource>()

    @After
    fun stop() {
        start?.stop()
    }

    /** The status of a call to the stand-in as another device makes it, with the account's credentials. */
    private fun call(method: String, path: String, email: String, password: String, body: String? = null): Int {
        // The !! requires a test to have launched the app first.
        val connection = URL(start!!.backend.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$email:$password".toByteArray()))
        // Output and a JSON content type are set only when there is a body, so a GET sends none.
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Reading responseCode sends the request and returns the status, error statuses included.
        return connection.responseCode
    }

    @Test
    fun credentialsChangeOnTheServerThenTheProfileLogsOutAndWipes() {
        val app = AppStart("ann").also { start = it }.launch()
        app.press("More").press("Change e-mail or password")
        app.enter(0, "ann.new@example.com").press("Change e-mail").press("Change").awaitText("Your e-mail address is now ann.new@example.com.")
        assertEquals("ann.new@example.com", auth.emailAddress)
        app.press("OK").enter(1, "Journey2024").enter(2, "Journey2026").press("Change password").press("Change").awaitText("Your password is changed.")
        // A 200 for the new e-mail with the new password shows the server holds both changes.
        assertEquals(200, call("GET", "customer/AppPolicies?userEmail=ann.new@example.com", "ann.new@example.com", "Journey2026"))
        // An e-mail change after the password change: the app's credentials carry the new password.
        app.press("OK").enter(0, "ann.again@example.com").press("Change e-mail").press("Change").awaitText("Your e-mail address is now ann.again@example.com.")
        // The stored token must equal one built from the newest e-mail and the changed password.
        assertEquals(AuthUtil.getAuthToken(AuthUtil.Authentication("ann.again@example.com", "Journey2026")), auth.authToken)

        app.press("OK")
        // Back leaves the credentials screen for More, where Log out is.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.press("Log out").awaitText("Do you want to log out?").press("Log out").awaitText("Log in with your account or activate a new account.")
        assertFalse(auth.isLoggedIn)
        assertEquals("", auth.emailAddress)
        // An empty policy list shows the logout wiped the stored policies as well as the
        // credentials.
        assertTrue(PolicyListLoader().loadPolicyList().isEmpty())
        // GDPR consent stays.
        assertTrue(PreferenceStore(app.app).getPreference("com.quaravik.sensor.gdpr_accepted", false, false))
    }

    @Test
    fun aPasswordChangedElsewhereLogsOutOnTheServersNextAnswer() {
        val app = AppStart("ann").also { start = it }.launch()
        // Changes the password from outside the app with the old credentials, so the token the app
        // holds no longer matches.
        assertEquals(200, call("PUT", "customer/user/ann.driver@example.com/password", "ann.driver@example.com", "Journey2024",
            """{"password":"Journey2024","existingPassword":"Journey2024","newPassword":"Elsewhere2026"}"""))
        // Opening Journeys leads to a server answer that rejects the old token, and the app
        // returns to the login screen.
        app.press("Journeys").awaitText("Log in with your account or activate a new account.")
        assertFalse(auth.isLoggedIn)
    }

    @Test
    fun envResetLinkLogsOutToTheDefaultServer() {
        val app = AppStart("ann").also { start = it }.launch()
        app.open("exampleapp://env_reset").awaitText("Log in with your account or activate a new account.")
        assertFalse(auth.isLoggedIn)
        // The link clears the stored host as well as the login.
        assertEquals("", auth.host)
    }
}
