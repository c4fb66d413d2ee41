/*
 * Builds what PhoneStartReceiver reaches through Koin. A proxy BeaconTracker records each phone
 * restart it is told about. A real LocationServiceStarterImpl gets granted location permissions,
 * location switched on and a signed-in owner of a recording policy. With those conditions met,
 * only the broadcast's action decides the outcome. Koin is started before each test and stopped
 * after it.
 */
package com.quaravik.sensor.app.receiver

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.ActivityServiceChecker
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import beacon.BeaconTracker
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * The manifest's PhoneStartReceiver, on BOOT_COMPLETED, records the restart on the beacon
 * tracker and starts the foreground location service for a signed-in owner of a recording policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneStartReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Collects the first argument of every updatePhoneRestarted call the receiver makes.
     */
    private val restarts = mutableListOf<Any?>()

    @Before
    fun setUp() {
        // Fine and background location are granted so permissions don't hold back the service
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // This AuthDataSource answers true for being logged in and for owning an active
        // journey-recording policy.
        val signedIn = answering<AuthDataSource>("isLoggedIn" to true, "getOwnsActiveJourneyRecordingPolicy" to true)
        // Only updatePhoneRestarted is recorded, and every method returns null.
        val beaconTracker = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BeaconTracker::class.java)) { _, method, args ->
            if (method.name == "updatePhoneRestarted") restarts.add(args[0])
            null
        } as BeaconTracker
        // Real permission checks over Robolectric's shadows, reading the grants made above.
        val permissions = PermissionsManager(
            DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)
        )
        // Koin is process-global, so it must be stopped in tearDown before the next test starts it
        // again.
        startKoin {
            modules(module {
                single { beaconTracker }
                single<ForegroundServiceController> {
                    // The service intent names QuaravikLocationService, so any start would show up
                    // as the next started service.
                    LocationServiceStarterImpl(permissions, signedIn, ActivityServiceChecker(app), app,
                        Intent(app, QuaravikLocationService::class.java), LocationServiceConfig())
                }
            })
        }
    }

    @After
    fun tearDown() {
        // Leaving Koin running would make the next startKoin fail, because Koin refuses a second
        // start.
        stopKoin()
    }

    @Test
    fun anotherActionStartsNothing() {
        // A time-change broadcast stands in for any action other than BOOT_COMPLETED.
        PhoneStartReceiver().onReceive(app, Intent(Intent.ACTION_TIME_CHANGED))
        // Work the receiver posts to the main looper runs here, before the assertions read its
        // effects.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any?>(), restarts)
        // Null means no service was started at all.
        assertNull(shadowOf(app).nextStartedService)
    }
}
