package start

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import app.navigation.ScreenRoute
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.feature.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import resources.ChecklistLabels

/**
 * From the program's start: the seed user "ann" (an active beacon policy with journey recording), logged in
 * with onboarding not done, goes from the welcome screen through the walkthrough's pages to the sensor permission
 * screen, answers the system's permission dialogs as a user would (background location after its explanation), and
 * lands on the dashboard (five tabs) with onboarding complete, where the next start opens too. The branch for a user
 * without journey recording ("tom") ends on the non-sensor permission screen.
 */
@RunWith(testsupport.AppRunner::class)
class OnboardingFromStartTest {
    private lateinit var start: AppStart

    @After
    fun stop() = start.stop()

    @Test
    fun welcomeWalkthroughAndPermissionsLeadToTheDashboard() {
        // Bluetooth is on and the install-time battery permission is held; the runtime ones are not. The phone runs
        // Android 11 or later, which has apps explain background location before they ask for it.
        start = AppStart("ann", onboarded = false)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(start.app).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        shadowOf(start.app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true)
        start.launch()
        assertTrue(start.texts().toString(), "Welcome" in start.texts())
        start.tap("Get started")
        listOf("Feedback on every trip", "Your beacon").forEach { page ->
            assertTrue(start.texts().toString(), page in start.texts())
            start.tap("Next")
        }
        assertTrue(start.texts().toString(), "Earn your discount" in start.texts())
        start.tap("Finish")
        assertTrue(start.texts().toString(), "Permissions" in start.texts())

        // The runtime request asks for all but background location; then the screen explains background location and
        // its OK asks for it alone; that answer ends onboarding on the dashboard.
        start.tap("Continue")
        val first = answerPermissionDialog()
        assertFalse(Manifest.permission.ACCESS_BACKGROUND_LOCATION in first)
        assertTrue(first.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS)))
        assertTrue(start.texts().toString(), "Location all the time" in start.texts())
        start.tap("OK")
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), answerPermissionDialog())
        assertTrue(start.texts().toString(), start.app.getString(ChecklistLabels.moreTitle) in start.texts())
        assertTrue(GlobalContext.get().get<AuthDataSource>().isOnBoardingComplete)

        // The stored user's next start opens on the dashboard.
        start.activity.finish()
        start.activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        start.settle()
        assertEquals(ScreenRoute.DashboardRoute, ScreenRoute.fromRoute(start.route()))
    }

    /** Tom shares a policy he doesn't own: no journey recording, so the walkthrough ends on the non-sensor screen. */
    @Test
    fun aUserWithoutJourneyRecordingIsAskedOnlyForNotifications() {
        start = AppStart("tom", onboarded = false).launch()
        start.tap("Get started")
        start.tap("Skip")
        assertTrue(start.texts().toString(), "Notifications" in start.texts())
        start.tap("OK")
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), answerPermissionDialog())
        assertEquals(ScreenRoute.DashboardRoute, ScreenRoute.fromRoute(start.route()))
        assertTrue(GlobalContext.get().get<AuthDataSource>().isOnBoardingComplete)
    }

    /** The user allows what the system dialog asks for; the answer comes back to MainActivity as the platform returns it. */
    private fun answerPermissionDialog(): List<String> {
        val activity = shadowOf(start.activity)
        val request = activity.lastRequestedPermission
        shadowOf(start.app).grantPermissions(*request.requestedPermissions)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
        start.settle()
        return request.requestedPermissions.toList()
    }
}
