package start

import android.app.Notification
import android.app.NotificationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.ActivityLifecycleHook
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
import org.robolectric.Shadows.shadowOf

/**
 * J26 and J28 from the program's start: pushes OneSignal hands to the app once it is set up for the logged-in user,
 * and the in-app update with Play's fake update manager as the store.
 */
@RunWith(testsupport.AppRunner::class)
class PushFromStartTest {
    private val start = AppStart("ann")
    private val notifications get() = start.app.getSystemService(NotificationManager::class.java)

    @After
    fun stop() = start.stop()

    private fun push(vararg fields: Pair<String, String>) = OSNotification("", "", JSONObject(fields.toMap()))

    private fun manualHeartbeatQueued() = WorkManager.getInstance(start.app).getWorkInfosForUniqueWork("HEARTBEAT_MANUAL_TAG").get()
        .any { it.state == WorkInfo.State.ENQUEUED && "com.quaravik.sensor.heartbeatmanual" in it.tags }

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
        assertTrue(GlobalContext.get().get<ActivityLifecycleHook>().pendingUpdateVersion.isNotEmpty())
        WorkManager.getInstance(start.app).cancelUniqueWork("HEARTBEAT_MANUAL_TAG").result.get()

        val startedAt = "2026-12-14T07:45:00.000Z"
        JourneyRepository().saveJourney(JourneyObject().apply {
            this.startedAt = startedAt; endedAt = "2026-12-14T08:10:00.000Z"; journeyId = "J-77"; policyNumber = "SP-100231"; uploadedOnServer = true
            processingStatus = JourneyObject.ProcessingStatus.SCORED.code
            latitudeStart = 52.3731; longitudeStart = 4.8926; latitudeEnd = 52.0907; longitudeEnd = 5.1214
        }, deviceId = auth.deviceId)
        OneSignal.receiveNotification(start.app, push("type" to "JourneyProcessed", "policy" to "SP-100231", "startedAt" to startedAt))
        waitFor { shadowOf(notifications).allNotifications.any { title(it).startsWith("Journey of") } }
        val posted = shadowOf(notifications).allNotifications.first { title(it).startsWith("Journey of") }
        assertEquals("J-77", shadowOf(posted.contentIntent).savedIntent.getStringExtra("journeyIdExtra"))
        assertEquals("ShowJourney", shadowOf(posted.contentIntent).savedIntent.getStringExtra("activityLaunchIdentifier"))

        OneSignal.receiveNotification(start.app, push("type" to "Sync"))
        assertTrue(manualHeartbeatQueued())

        while (shadowOf(start.app).nextStartedActivity != null) Unit
        OneSignal.openNotification(push("type" to "JourneyScored", "policy" to "SP-100231"))
        waitFor { shadowOf(start.app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(start.app).nextStartedActivity.component!!.className)
    }
}
