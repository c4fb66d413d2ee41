package onboarding.drivers

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.di2.OtherDriversFetcher
import base.FragmentListener
import base.MileagePurchaseContract
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.DriverStatus
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.model.Driver
import com.quaravik.sensor.baseui.view.CustomButton
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.AccountGraph
import testsupport.noOp

/**
 * J11: after the permissions, the invite pager shows the policy's uninvited drivers from the list
 * fetched for the policy; "Next" invites the shown driver on the stand-in and marks it in Realm, and
 * a driver the server already has as invited gets the conflict dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OtherDriversInviteTest.App::class)
class OtherDriversInviteTest {
    /** The application's data module as the fragment reads it: the stand-in's account, the rest unused. */
    class App : Application(), DataModule {
        override lateinit var driverManager: DriverManager
        override lateinit var authDataSource: AuthDataSource
        override val startSensor get() = noOp<com.daldevo.sensor.services.SensorWakeController>()
        override var oneSignalNotification = noOp<com.quaravik.sensor.basedata.OneSignalManager>()
        override val journeyDataSource get() = noOp<com.quaravik.sensor.basedata.JourneyDataSource>()
        override val feedbackDataSource get() = noOp<com.quaravik.sensor.basedata.FeedbackDataSource>()
        override val policyManager get() = noOp<com.quaravik.sensor.basedata.PolicyManager>()
        override val loginManager get() = noOp<com.quaravik.sensor.basedata.LoginManager>()
        override val quaravikBeaconApp get() = noOp<beacon.BeaconMonitor>()
        override val userPermissionsChecker get() = noOp<app.device.UserPermissionsChecker>()
        override val bluetoothManager get() = noOp<app.device.PermissionChecks>()
        override val logFileManager get() = noOp<app.sensorlog.LogFileManager>()
        override val mileageManager get() = noOp<com.quaravik.sensor.basedata.MileageManager>()
    }

    /** The onboarding's host: it closes when the pager reports it is done. */
    class Host : FragmentActivity(), FragmentListener {
        val actions = mutableListOf<String>()
        override fun onFragmentAction(actionCode: String) { actions += actionCode }
        override fun onFragmentChanged(fragment: MileagePurchaseContract?) {}
    }

    private val account = AccountGraph()

    @Before
    fun start() {
        account.start()
        loadKoinModules(module { single<AnalyticsService> { noOp() } })
        assertTrue(runBlocking { account.loginManager.logIn("ann.driver@example.com", "Journey2024") })
        val app = account.host.context as App
        app.authDataSource = account.auth
        app.driverManager = account.drivers
        // The hourly other-drivers job fills the drivers' cache that the pager reads.
        runBlocking { OtherDriversFetcher(account.drivers).fetchOtherDrivers() }
    }

    @After
    fun stop() = account.stop()

    private fun pager(): Pair<Host, CustomButton> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        OtherDriversFragment().show(host.supportFragmentManager, "otherDriversOnboarding")
        val next = waitFor { (ShadowDialog.getLatestDialog()?.findViewById<CustomButton>(ui.ViewIds.nextButton))?.takeIf { it.hasOnClickListeners() } }
        return host to next
    }

    private fun stored(email: String) =
        FeedbackAppRealmModule.realmInstance.where(Driver::class.java).equalTo("email", email).findFirst()?.status

    @Test
    fun nextInvitesTheShownDriverAndAnInvitedOneGetsTheConflictDialog() {
        // The optional driver was invited meanwhile from elsewhere: the server answers the pager's invite with 409.
        assertEquals(200, account.drivers.sendInvitation("lisa.driver@example.com", "ann.driver@example.com", "SP-100231").blockingGet())
        val (host, next) = pager()
        // The required driver's page comes first (types sorted by name), then the optional kid's.
        next.performClick()
        waitFor { stored("mark.driver@example.com")?.takeIf { it == DriverStatus.INVITATIONREQUESTED.name } }
        assertEquals("You are invited to drive on policy SP-100231", account.host.backend.outbox().last().subject)

        next.performClick()
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals("This driver is already linked to another policy.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // OK on an optional driver's page goes on, and past the last page the pager closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { host.actions.singleOrNull() }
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
