package start

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di2.OtherDriversFetcher
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.DriverStatus
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.baseui.view.CustomButton
import com.quaravik.sensor.onboarding.OnboardingActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * With the program started for the seed user "ann" (FeedbackApp's Koin graph and data module): the View-based
 * onboarding, once its permission requests are answered, shows the invite pager for the policy's uninvited drivers
 * from the list fetched for the policy; "Next" invites the shown driver on the stand-in and marks it in Realm, and a
 * driver the server already has as invited gets the conflict dialog. Nothing in the program starts
 * OnboardingActivity (README), so the test starts it as the manifest declares it.
 */
@RunWith(testsupport.AppRunner::class)
class OtherDriversFromStartTest {
    private val start = AppStart("ann")

    @After
    fun stop() = start.stop()

    private fun stored(email: String) =
        FeedbackAppRealmModule.realmInstance.where(Driver::class.java).equalTo("email", email).findFirst()?.status

    @Test
    fun nextInvitesTheShownDriverAndAnInvitedOneGetsTheConflictDialog() {
        start.launch()
        val drivers: DriverManager = GlobalContext.get().get()
        // The hourly other-drivers job fills the drivers' cache that the pager reads.
        runBlocking { OtherDriversFetcher(drivers).fetchOtherDrivers() }
        // The optional driver was invited meanwhile from elsewhere: the server answers the pager's invite with 409.
        assertEquals(200, drivers.sendInvitation("lisa.driver@example.com", "ann.driver@example.com", "SP-100231").blockingGet())

        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        onboarding.onFinished(true)
        val next = waitFor { (ShadowDialog.getLatestDialog()?.findViewById<CustomButton>(ui.ViewIds.nextButton))?.takeIf { it.hasOnClickListeners() } }
        // The required driver's page comes first (types sorted by name), then the optional kid's.
        next.performClick()
        waitFor { stored("mark.driver@example.com")?.takeIf { it == DriverStatus.INVITATIONREQUESTED.name } }
        assertEquals("You are invited to drive on policy SP-100231", start.backend.outbox().last().subject)

        next.performClick()
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("This driver is already linked to another policy.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // OK on an optional driver's page goes on, and past the last page the pager closes the onboarding.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { onboarding.isFinishing.takeIf { it } }
    }

    private fun <T> waitFor(read: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not in time")
    }
}
