/*
 * Each test builds an ActivityTransitionHubImpl from the recognition PendingIntent, the
 * LocalBroadcastManager and the Play services client, registers a BroadcastReceiver for filter
 * sets from ActivityTransitionFilters, then feeds events through
 * ActivityRecognitionClient.deliverTransitions and idles the main looper so every broadcast has
 * landed before the assertions run. setUp grants location, enables the location provider and
 * starts Koin with the broadcast manager and a ForegroundServiceController; tearDown stops Koin,
 * so those bindings exist only while a test runs.
 */
package app.journey4

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.device.ActivityServiceChecker
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import java.lang.reflect.Proxy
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

/**
 * An in-vehicle transition detected by Play services reaches ActivityTransitionReceiver through the
 * PendingIntent ActivityTransitionHubImpl registered; the receiver wakes the location service and
 * tells the tracked driving-start receiver through a local broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityTransitionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The proxy answers true to isLoggedIn and getOwnsActiveJourneyRecordingPolicy and null to
     * every other call; a method with a primitive return type would throw NullPointerException on
     * that null.
     */
    private val loggedIn = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
        if (method.name in setOf("isLoggedIn", "getOwnsActiveJourneyRecordingPolicy")) true else null
    } as AuthDataSource

    @Before
    fun setUp() {
        // Fine, coarse and background location are all granted, since the PermissionsManager built
        // below reads these grants.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // Real checkers over the application context, so they see the grants and the enabled
        // location provider set just above.
        val permissions = PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app))
        // Koin is started per test and stopped in tearDown; starting it while a context is still
        // running throws, so the two must stay paired.
        startKoin {
            modules(module {
                // LocalBroadcastManager.getInstance returns one instance per process, so this
                // binding and the hub in each test share a single broadcast bus.
                single { LocalBroadcastManager.getInstance(app) }
                single<ForegroundServiceController> {
                    // The starter's intent names QuaravikLocationService, which is the component
                    // the first test finds among the started services.
                    LocationServiceStarterImpl(permissions, loggedIn, ActivityServiceChecker(app), app,
                        Intent(app, QuaravikLocationService::class.java), LocationServiceConfig())
                }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun deliver(vararg events: Pair<Int, Int>) {
        // Each pair becomes one event with elapsed time 0, and all pairs go out together as a
        // single result, in the order given.
        ActivityRecognitionClient.deliverTransitions(app, ActivityTransitionResult(events.map { (activity, transition) ->
            ActivityTransitionEvent(activity, transition, 0L)
        }))
        // Receivers and local broadcasts are queued on the main looper; without this idle the
        // assertions would run before them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun inVehicleTransitionTellsTheDrivingStartReceiverAndWakesTheService() {
        val hub = ActivityTransitionHubImpl(ActivityTransitionHubImpl.createActivityRecognitionIntent(app),
            LocalBroadcastManager.getInstance(app), ActivityRecognition.getClient(app))
        val heard = mutableListOf<String>()
        val drivingStart = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }
        // The driving-start receiver is tied to the start-driving filter set only.
        hub.startTracking(ActivityTransitionFilters().startDrivingTransition(), drivingStart)

        // A STILL exit followed by an IN_VEHICLE enter, in one result, must yield exactly one
        // driving-start action, not one per event.
        deliver(DetectedActivity.STILL to ActivityTransition.ACTIVITY_TRANSITION_EXIT,
            DetectedActivity.IN_VEHICLE to ActivityTransition.ACTIVITY_TRANSITION_ENTER)

        assertEquals(listOf("com.quaravik.DRIVING_START_ACTION"), heard)
        // nextStartedService takes the earliest queued start; if no service was started it returns
        // null and the !! throws.
        assertEquals(QuaravikLocationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // Unregistering with the same filters and receiver used for registration.
        hub.stopTracking(ActivityTransitionFilters().startDrivingTransition(), drivingStart)
        deliver(DetectedActivity.IN_VEHICLE to ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        // The repeated in-vehicle event reaches nobody, so the list still holds only the first
        // action.
        assertEquals(1, heard.size)
    }

    @Test
    fun enteringAnotherActivityEndsDrivingAndStillStopsThePhoneMoving() {
        val hub = ActivityTransitionHubImpl(ActivityTransitionHubImpl.createActivityRecognitionIntent(app),
            LocalBroadcastManager.getInstance(app), ActivityRecognition.getClient(app))
        val heard = mutableListOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action!!) }
        }
        val filters = ActivityTransitionFilters()
        hub.startTracking(filters.endDrivingTransition(), receiver)
        hub.startTracking(filters.endMovingPhoneTransition(), receiver)

        // A single STILL enter satisfies both filter sets, so one receiver hears both end actions,
        // driving first.
        deliver(DetectedActivity.STILL to ActivityTransition.ACTIVITY_TRANSITION_ENTER)

        assertEquals(listOf("com.quaravik.DRIVING_END_ACTION", "com.quaravik.MOVING_PHONE_END_ACTION"), heard)
        // Both registrations are taken back so no receiver stays tied to the shared broadcast
        // manager.
        hub.stopTracking(filters.endDrivingTransition(), receiver)
        hub.stopTracking(filters.endMovingPhoneTransition(), receiver)
    }
}
