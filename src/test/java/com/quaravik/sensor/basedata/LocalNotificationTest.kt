/*
 * Builds real notifications with LocalNotificationFactoryImpl and hands them to
 * LocalNotificationHubImpl. The hub and the assertions share one NotificationManager. The
 * Bluetooth reminder is followed from posting through its tap intent to cancelling, with its
 * analytics events recorded. The not-logged-in reminder is checked in the WorkManager queue
 * instead of among the posted notifications.
 */
package com.quaravik.sensor.basedata

import android.app.Application
import android.app.NotificationManager
import android.hardware.SensorManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.RestartIntentFactory
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.cleanWorkManager

/**
 * A permission reminder is posted on the app's channel with its icon, opens the app's launcher
 * activity with the reminder's identifier, and is cleared again; the not-logged-in reminder is
 * scheduled as work instead of being shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalNotificationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    /**
     * Holds the first argument of every trackEvent call, in call order.
     */
    private val tracked = mutableListOf<Any?>()
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, method, args ->
        if (method.name == "trackEvent") tracked.add(args[0]); null
    } as AnalyticsService
    private val factory = LocalNotificationFactoryImpl(app, RestartIntentFactory(app),
        PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)),
        notificationManager)

    /**
     * Each hub gets a freshly emptied WorkManager, so work queued by one test can't be seen by
     * another.
     */
    private fun hub(): LocalNotificationHubImpl {
        return LocalNotificationHubImpl(analytics, notificationManager, cleanWorkManager(app))
    }

    @Test
    fun bluetoothReminderIsPostedOpensTheAppAndIsCleared() {
        val hub = hub()
        val reminder = factory.getPermissionNotificationUtil(BluetoothPermissionNotification)
        hub.sendNowOrLater(reminder)

        // The reminder is posted under id 1234.
        val posted = shadowOf(notificationManager).getNotification(1234)
        assertEquals("quaravik_channel", posted.channelId)
        assertEquals(R.drawable.ic_notification_off, posted.smallIcon.resId)
        // savedIntent is the Intent wrapped in the notification's PendingIntent, which is what a
        // tap would launch.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.quaravik.sensor.feature.MainActivity", tap.component!!.className)
        assertEquals("DeviceBluetoothPermission", tap.getStringExtra("activityLaunchIdentifier"))
        assertTrue(tap.getBooleanExtra("fromNotification", false))

        // Cancelling goes through the hub with the same reminder object it posted.
        hub.cancelNotification(reminder)
        assertNull(shadowOf(notificationManager).getNotification(1234))
        // Exactly one show and then one hide event: posting and cancelling each track once.
        assertEquals(listOf(AnalyticsService.TrackedEvent.ShowLocalPush, AnalyticsService.TrackedEvent.HideLocalPush), tracked)
    }

    @Test
    fun notLoggedInReminderIsScheduledNotShown() {
        val hub = hub()
        hub.sendNowOrLater(factory.getUserNotLoggedInNotificationUtil())

        // Nothing reaches the notification manager.
        assertEquals(0, shadowOf(notificationManager).size())
        val work = WorkManager.getInstance(app)
        // Two separate works are queued, an initial one and a follow-up, each under its own tag.
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosByTag("UserNotLoggedIn_INITIAL_TAG").get().single().state)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosByTag("UserNotLoggedIn_FOLLOW_UP_TAG").get().single().state)
    }
}
