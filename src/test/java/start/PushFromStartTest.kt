package start

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.ActivityLifecycleHook
import app.device.Preferences
import app.journey.JourneyRepository
import com.daldevo.abstractionsutils.models.JourneyObject
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.feature.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: pushes OneSignal hands to the app once it is set up for the logged-in user
 * (a processed journey's notification, whose tap opens the app; a silent push; opened pushes of each type), and the
 * in-app update with Play's fake update manager as the store.
 */
@RunWith(testsupport.AppRunner::class)
class PushFromStartTest {
    private val start = AppStart("ann")
    private val notifications get() = start.app.getSystemService(NotificationManager::class.java)

    @After
    fun stop() = start.stop()

    private fun push(vararg fields: Pair<String, String>) = OSNotification("", "", JSONObject(fields.toMap()))

    private fun heartbeats() = start.backend.requests().count { it == "POST sensor/heartbeat" }

    private fun title(notification: Notification) = shadowOf(notification).contentTitle?.toString().orEmpty()

    @Test
    fun pushesReachTheirHandlersAndAnUpdateIsNoticed() {
        val store = FakeAppUpdateManager(start.app)
        store.setUpdateAvailable(3900, AppUpdateType.FLEXIBLE)
        GlobalContext.get().loadModules(listOf(module { single<AppUpdateManager> { store } }), allowOverride = true)
        start.phoneReady().launch()
        val auth = GlobalContext.get().get<AuthDataSource>()
        waitFor { auth.hasValidDeviceId }
        assertEquals("true", OneSignal.sentTags()["p_SP-100231"])
        // The start sees the store's flexible update and starts the prompt's timer.
        assertTrue(GlobalContext.get().get<ActivityLifecycleHook>().updateFirstSeenAt.isNotEmpty())

        val startedAt = "2026-12-14T07:45:00.000Z"
        JourneyRepository().saveJourney(JourneyObject().apply {
            this.startedAt = startedAt; endedAt = "2026-12-14T08:10:00.000Z"; journeyId = "J-77"; policyNumber = "SP-100231"; uploadedOnServer = true
            processingStatus = JourneyObject.ProcessingStatus.SCORED.code
            latitudeStart = 52.3731; longitudeStart = 4.8926; latitudeEnd = 52.0907; longitudeEnd = 5.1214
        }, deviceId = auth.deviceId)
        OneSignal.receiveNotification(start.app, push("type" to "JourneyProcessed", "policy" to "SP-100231", "startedAt" to startedAt))
        waitFor { shadowOf(notifications).allNotifications.any { title(it).startsWith("Journey of") } }
        val posted = shadowOf(notifications).allNotifications.first { title(it).startsWith("Journey of") }
        // The tap opens MainActivity, which reads the notification's extras.
        while (shadowOf(start.app).nextStartedActivity != null) Unit
        posted.contentIntent.send()
        val tap = shadowOf(start.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name to "J-77", tap.component!!.className to tap.getStringExtra("journeyIdExtra"))
        assertEquals("ShowJourney", tap.getStringExtra("activityLaunchIdentifier"))
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()

        // A silent push: a heartbeat reaches the stand-in.
        waitFor { heartbeats() > 0 }
        val heartbeatsBefore = heartbeats()
        OneSignal.receiveNotification(start.app, push("type" to "Sync"))
        assertTrue(waitFor { heartbeats() > heartbeatsBefore })

        // Opened pushes: EnableSensor confirms the sensor on at the stand-in, OTHERDRIVER fetches the other drivers,
        // another type opens the app on its policy's dashboard.
        OneSignal.openNotification(push("type" to "EnableSensor"))
        assertTrue(waitFor { start.backend.sensorActivations().containsKey(auth.deviceId) })
        OneSignal.openNotification(push("type" to "OTHERDRIVER"))
        assertTrue(waitFor { "GET customer/policy/SP-100231/otherDrivers" in start.backend.requests() })
        while (shadowOf(start.app).nextStartedActivity != null) Unit
        OneSignal.openNotification(push("type" to "JourneyScored", "policy" to "SP-100231"))
        waitFor { shadowOf(start.app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(start.app).nextStartedActivity.component!!.className)
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())

    @Test
    fun anUpdateDownloadedFromTheStoreOffersTheRestart() {
        // The store as a run leaves it: a flexible update the user accepted, downloaded.
        val store = FakeAppUpdateManager(start.app)
        store.setUpdateAvailable(3900, AppUpdateType.FLEXIBLE)
        store.startUpdateFlowForResult(store.appUpdateInfo.result, AppUpdateType.FLEXIBLE, Robolectric.buildActivity(Activity::class.java).setup().get(), 8912)
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        GlobalContext.get().loadModules(listOf(module { single<AppUpdateManager> { store } }), allowOverride = true)
        start.phoneReady().launch()

        val shown = views(start.activity.window.decorView).filterIsInstance<TextView>()
        assertTrue(shown.any { it.text.toString() == "An update has just been downloaded." })
        shown.first { it.text.toString() == "RESTART" }.performClick()
        assertTrue(GlobalContext.get().get<Preferences>().getBooleanPreference("HAS_USER_MANUALLY_UPDATED", false))
    }
}
