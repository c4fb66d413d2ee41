package com.quaravik.sensor.app

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.device.PreferenceStore
import app.device.Preferences
import app.mellalio.PushNotificationHandler
import brand.BrandConfig
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.FeedbackDataSource
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.answering
import testsupport.cleanWorkManager

/**
 * J26 silent push: a push OneSignal delivers to the manifest's notification service extension
 * (PushNotificationReceivedImpl) goes to the push handler, reschedules the periodic work, queues a
 * manual heartbeat and refreshes the policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SilentPushTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val handled = CopyOnWriteArrayList<OSNotification>()
    private val policyRefreshes = CopyOnWriteArrayList<Any?>()

    @Before
    fun setUp() {
        cleanWorkManager(app)
        val feedback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeedbackDataSource::class.java)) { _, method, args ->
            if (method.name == "getPolicy") policyRefreshes.add(args[0])
            null
        } as FeedbackDataSource
        startKoin {
            modules(module {
                single { WorkManager.getInstance(app) }
                single { BrandConfig(app) }
                single<Preferences> { PreferenceStore(app) }
                single<AuthDataSource> { answering("getAuthToken" to "token", "getPartnerName" to "anwb") }
                single { feedback }
                single<PushNotificationHandler> {
                    object : PushNotificationHandler {
                        override fun onPushReceived(notification: OSNotification) { handled.add(notification) }
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun silentPushReschedulesWorkQueuesAHeartbeatAndRefreshesThePolicy() {
        val push = OSNotification("", "", JSONObject().put("type", "Sync"))
        OneSignal.receiveNotification(app, push)
        val deadline = System.currentTimeMillis() + 10_000
        while (policyRefreshes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(listOf(push), handled)
        assertEquals(listOf<Any?>(false), policyRefreshes)
        val work = WorkManager.getInstance(app)
        assertTrue(work.getWorkInfosForUniqueWork("HEARTBEAT_MANUAL_TAG").get().single().tags
            .contains("com.quaravik.sensor.heartbeatmanual"))
        assertEquals(1, work.getWorkInfosForUniqueWork("com.quaravik.sensor.otherdrivers").get().size)
    }
}
