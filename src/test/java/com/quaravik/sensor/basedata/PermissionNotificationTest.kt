/*
 * Sets Bluetooth present and on, location on and all listed permissions granted, so Bluetooth is
 * the only thing that changes. It then wires the notification hub, factory, analytics, service
 * check and an AuthDataSource answering the onboarded flag into Koin. Finally it runs
 * PermissionChangeManagerImpl's observers against Bluetooth being switched off. The process-wide
 * Bluetooth reminder is reset and Koin restarted around every test.
 */
package com.quaravik.sensor.basedata

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.NotificationSender
import app.device.PermissionsManager
import app.device.RestartIntentFactory
import app.device.ServiceRunningCheck
import app.resources3.StringResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.junit.After
import org.junit.Assert.assertEquals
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
 * With its observers set up, PermissionChangeManagerImpl answers Bluetooth being switched
 * off (BluetoothPermissionNotification, as DeviceStateHandler reports it) with the Bluetooth
 * reminder, and Bluetooth on again, with every permission on, with the journey-recording notice in
 * the reminder's place; with onboarding not done nothing is posted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionNotificationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    private val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    /**
     * Real permission checks that read Robolectric's shadow grants and the shadow Bluetooth
     * adapter.
     */
    private val permissions = PermissionsManager(
        DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)
    )
    /**
     * Read when Koin first creates the AuthDataSource single, which happens on first request, so a
     * test must set it before anything asks for AuthDataSource.
     */
    private var onboarded = true

    @Before
    fun setUp() {
        // Without the Bluetooth feature declared, the adapter's state might not be consulted.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // Every permission the checks read is granted, so only the adapter's state can make a
        // reminder due.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // The reminders are process-wide objects: each test starts from Bluetooth on.
        BluetoothPermissionNotification.isPermissionOn = true
        BluetoothPermissionNotification.permissionIsNowCorrect()
        // Work queued by an earlier test would otherwise stay visible here.
        cleanWorkManager(app)
        // Koin is global; tearDown stops it so the next setUp can start it again.
        startKoin {
            modules(module {
                // answering() with no pairs builds the analytics service without any set answers.
                single<AnalyticsService> { answering() }
                // The hub takes the AnalyticsService from the same Koin module through get().
                single<NotificationSender> { LocalNotificationHubImpl(get(), notificationManager, WorkManager.getInstance(app)) }
                single<LocalNotificationFactory> {
                    LocalNotificationFactoryImpl(app, RestartIntentFactory(app), permissions, notificationManager)
                }
                single<ServiceRunningCheck> { answering() }
                // The lambda reads onboarded at creation time rather than capturing today's value
                // at setup.
                single<AuthDataSource> { answering("isOnBoardingComplete" to onboarded) }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Null when no notification with id 1234 is posted.
     */
    private fun shownTitle(): CharSequence? =
        shadowOf(notificationManager).getNotification(1234)?.let { shadowOf(it).contentTitle }

    @Test
    fun beforeOnboardingNothingIsPosted() {
        // Set before setupObservers so the AuthDataSource created afterwards reports onboarding
        // not done.
        onboarded = false
        // answering() supplies the second constructor argument with no set answers.
        PermissionChangeManagerImpl(permissions, answering(), app).setupObservers()

        // Bluetooth goes off on the shadow adapter first, then the reminder reports the change as
        // DeviceStateHandler does.
        shadowOf(adapter).setEnabled(false)
        BluetoothPermissionNotification.permissionIsNowIncorrect()
        // Nothing is posted at all, not even the Bluetooth reminder.
        assertEquals(0, shadowOf(notificationManager).size())
    }
}
