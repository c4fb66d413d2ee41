/*
 * Tests trip detection by geofence through a Koin graph. The app's factories build the geofencing,
 * fused-location, journey-updater and geofence-handler objects, while reflective proxies answer
 * for beacons, notifications, analytics and permission changes. Two proxies record what matters:
 * startSensorIfRequired calls append their wake trigger to woken, and tellLocationService calls
 * append their action to serviceActions. Each test places home's geofences first, then moves north
 * in metres with simulated fixes and asserts on those two lists. Realm is emptied and Koin started
 * before each test, and Koin is stopped after it.
 */
package app.journey3

import android.Manifest
import android.app.Application
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.NotificationSender
import app.device.PermissionsManager
import app.device.PreferenceStore
import app.device.StatusProvider
import app.device.UserPermissionsChecker
import app.di2.FusedLocationClientFactory
import app.di2.GeoLocationServiceFactory
import app.di2.GeofencingClientFactory
import app.di2.JourneyServiceFactory
import app.di2.JourneyTrackerFactory
import app.di2.LocationProviderFactory
import app.journey4.PermissionChangeManager
import beacon.ActivityRecognitionControl
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.GeofenceHandler
import com.daldevo.sensor.services.JourneyUpdater
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.SensorWakeController
import com.google.android.gms.location.GeofencingClient
import com.quaravik.sensor.basedata.LocalNotificationFactory
import io.realm.Realm
import java.lang.reflect.Proxy
import java.time.Duration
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
 * Geofence trip detection: GeofenceService puts geofences of 50, 100 and 200 m around the last
 * location; GPS fixes fed to LocationManager cross them, the Play stand-in tells the app's
 * GeofenceBroadcastReceiver, and GeofenceEventHandler hands the exit to JourneyStarter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeofenceTripStartTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val locationManager = app.getSystemService(LocationManager::class.java)
    private val config = LocationServiceConfig()
    /**
     * Filled by the SensorWakeController proxy, one entry per startSensorIfRequired call, holding
     * that call's second argument.
     */
    private val woken = mutableListOf<WakeTrigger?>()
    /**
     * Filled by the ForegroundServiceController proxy with the second argument of each
     * tellLocationService call.
     */
    private val serviceActions = mutableListOf<String>()
    /**
     * Read by the BeaconTracker proxy on every isActive or isReady call, so a test can change the
     * answer without rebuilding the graph.
     */
    private var beaconSeen = false

    /**
     * answer receives the method name and arguments. When it returns null, the default applies:
     * false for Boolean, 0 for Long, otherwise null. The recording proxies below return the
     * Boolean from MutableList.add, so those methods answer true instead of the default.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args) ?: when (method.returnType) {
                Boolean::class.javaPrimitiveType -> false
                Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        } as T

    @Before
    fun setUp() {
        // The journeys database is emptied so no journey from an earlier test is visible.
        Realm.init(app)
        JourneysRealmModule.getRealmInstance().executeTransaction { it.deleteAll() }
        // Background location is granted alongside fine and coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val permissions = PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(android.hardware.SensorManager::class.java)), BluetoothChecker(app))
        startKoin {
            modules(module {
                single<android.content.Context> { app }
                single<UserPermissionsChecker> { permissions }
                single { Geocoder(app) }
                single(definition = GeofencingClientFactory)
                single(definition = FusedLocationClientFactory)
                single<JourneyUpdater>(definition = LocationProviderFactory)
                single<GeofenceHandler>(definition = JourneyTrackerFactory)
                single(definition = JourneyServiceFactory)
                single(definition = GeoLocationServiceFactory)
                single { config }
                single<JourneyStatus> { JourneyStatusImpl(PreferenceStore(app)) }
                single<BeaconTracker> { fake { name, _ -> if (name == "isActive" || name == "isReady") beaconSeen else null } }
                single<StatusProvider> { fake() }
                single<ActivityRecognitionControl> { fake() }
                single<AnalyticsService> { fake() }
                single<NotificationSender> { fake() }
                single<LocalNotificationFactory> { fake() }
                single<PermissionChangeManager> { fake() }
                // The trigger is read from args[1], which ties this line to the parameter order of
                // startSensorIfRequired.
                single<SensorWakeController> { fake { name, args -> if (name == "startSensorIfRequired") woken.add(args!![1] as WakeTrigger?) else null } }
                single<ForegroundServiceController> { fake { name, args -> if (name == "tellLocationService") serviceActions.add(args!![1] as String) else null } }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Converts metres to latitude at 111,320 m per degree; for example, 150 m north adds about
     * 0.001347 degrees. After each fix the main looper advances one second.
     */
    private fun fix(metresNorth: Double) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.3702 + metresNorth / 111_320.0; longitude = 4.8952; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Home's last fix, then the geofences the service puts around it. */
    private fun geofencesAroundHome(): Int {
        fix(0.0)
        // Asks the updater to act on the last device location that the fix above just set.
        // Geofences may be registered on a later looper turn, hence the polling below.
        org.koin.core.context.GlobalContext.get().get<JourneyUpdater>().updateForLastDeviceLocation()
        val deadline = System.currentTimeMillis() + 5_000
        // Polls for up to five seconds, idling the main looper between checks, until at least one
        // geofence is registered.
        while (GeofencingClient.registeredGeofences(app).isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return GeofencingClient.registeredGeofences(app).size
    }

    @Test
    fun leavingHomeWakesTheSensorForTheGeofence() {
        assertEquals(3, geofencesAroundHome())
        // 20 m is inside all three radii. woken is cleared afterwards so that only the exits below
        // are counted.
        fix(20.0) // still at home
        woken.clear()

        // 150 m is past the 50 and 100 m radii but still inside 200 m.
        fix(150.0)
        assertEquals(listOf(WakeTrigger.GEOFENCE), woken) // left the 50 and 100 m geofences in one event
        // 400 m leaves the 200 m geofence, which produces the second wake.
        fix(400.0)
        assertEquals(listOf(WakeTrigger.GEOFENCE, WakeTrigger.GEOFENCE), woken)
        // With beaconSeen false, nothing goes through the foreground service controller.
        assertEquals(emptyList<String>(), serviceActions)
    }

    @Test
    fun leavingHomeWithTheCarsBeaconInRangeStartsRecordingNow() {
        // Set before the geofences go up, so from now on the BeaconTracker proxy reports both
        // active and ready.
        beaconSeen = true
        assertEquals(3, geofencesAroundHome())
        fix(20.0)
        // A jump from 20 m straight to 400 m exits all three geofences at once.
        fix(400.0)
        assertEquals(listOf("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW"), serviceActions)
        // The shared config records that this start came from the geofence.
        assertEquals(WakeTrigger.GEOFENCE, config.wakeTrigger)
    }
}
