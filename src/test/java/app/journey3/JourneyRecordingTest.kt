/*
 * Runs QuaravikLocationService under Robolectric with a Koin graph built mostly from the app's own
 * factories, against a local BackendServer. setUp starts the backend and points
 * JourneyApiClient.SENSOR_URL at it, empties Realm, grants permissions and adds motion sensors. It
 * also fakes a validated Wi-Fi network, clears WorkManager, registers a device to fill the
 * LocationServiceConfig, and only then starts Koin. Each test starts the service with
 * ACTION_START_LISTENING and drives it with activity transitions and start commands. tearDown
 * stops the service, waits for it to stop itself, closes the journeys Realm, then stops Koin and
 * the backend.
 */
package app.journey3

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.device.ActivityServiceChecker
import app.device.BluetoothChecker
import app.device.ConnectivityMonitor
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PreferenceStore
import app.device.Preferences
import app.device.UserPermissionsChecker
import app.di2.ActivityRecognitionFactory
import app.di2.CallReceiverFactory
import app.di2.DrivingStartReceiverDefinition
import app.di2.FusedLocationClientFactory
import app.di2.GeofencingClientFactory
import app.di2.JourneyDataRecorderFactory
import app.di2.JourneyRecorderFactory
import app.di2.JourneyStatusUpdaterFactory
import app.di2.JourneyTrackerFactory
import app.di2.LocationProviderFactory
import app.di2.PhoneMovingReceiverDefinition
import app.di2.PhoneStopsMovingReceiverDefinition
import app.di2.PowerBatteryServiceFactory
import app.di2.SensorServiceProvider
import app.di2.WaitingForJourneyDefinition
import app.journey.JourneyRepository
import app.journey2.JourneyApiClient
import app.journey4.ActivityTransitionFilters
import app.journey4.AutoStopScheduler
import app.journey4.JourneyAutoStopScheduler
import app.journey4.JourneyBroadcastNotifier
import app.journey4.JourneyBroadcaster
import app.journey4.JourneyPaths
import app.journey4.JourneyUploader2
import app.journey4.JourneyUploader3
import app.journey4.JourneyVariables
import app.journey4.PrefsJourneyVariables
import app.journey4.TransitionFilterProvider
import app.location.LocationTracker
import backend.BackendServer
import beacon.BeaconMonitor
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.GeofenceHandler
import com.daldevo.sensor.services.JourneyUpdater
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.LocationServiceController
import com.daldevo.sensor.services.QuaravikLocationService
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import io.realm.Realm
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import testsupport.cleanWorkManager

/**
 * The journey recording service's branches on its own set-up: a trip with no fixes is discarded, and the phone moving
 * while waiting swaps the transitions it listens for. (A whole drive from the program's start: RecordingFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JourneyRecordingTest {
    private val backend = BackendServer()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * HTTP Basic credentials, Base64 of user:password; the same header registers the device and
     * goes into the config.
     */
    private val auth = "Basic " + Base64.getEncoder().encodeToString("ann.driver@example.com:Journey2024".toByteArray())
    private val prefs = PreferenceStore(app)
    private val locationManager = app.getSystemService(LocationManager::class.java)

    /**
     * Proxy defaults: false for Boolean methods, a new default BeaconConfig for methods returning
     * one, null for everything else.
     */
    private inline fun <reified T> nothing(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        when (method.returnType) {
            Boolean::class.javaPrimitiveType -> false
            beacon.BeaconConfig::class.java -> beacon.BeaconConfig()
            else -> null
        }
    } as T

    /**
     * Posts the policy and a fixed appUniqueId to the backend's sensor/devices endpoint and
     * returns the DeviceId field of the JSON reply. The call is synchronous and needs the backend
     * already running; a reply without a body throws at the !!.
     */
    private fun registerDevice(policy: String): Int {
        val body = JSONObject().put("policy", policy).put("appUniqueId", "test-device").toString()
        val request = Request.Builder().url(backend.baseUrl() + "sensor/devices").header("Authorization", auth)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getInt("DeviceId") }
    }

    /**
     * Built in setUp once the device id is known. Koin's single { config } and service() both read
     * it, so neither may run before setUp.
     */
    private lateinit var config: LocationServiceConfig
    /**
     * Answers true only to isLoggedIn and getOwnsActiveJourneyRecordingPolicy and null to
     * everything else; LocationServiceStarterImpl gets it as its auth source.
     */
    private val loggedIn = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
        if (method.name in setOf("isLoggedIn", "getOwnsActiveJourneyRecordingPolicy")) true else null
    } as AuthDataSource

    @Before
    fun setUp() {
        backend.start()
        // Set on the static before anything uploads, so the journey API calls reach this test's
        // backend.
        JourneyApiClient.SENSOR_URL = backend.baseUrl() + "sensor/"
        Realm.init(app)
        // Emptied so that JourneyRepository lookups see only journeys made in this test.
        JourneysRealmModule.getRealmInstance().executeTransaction { it.deleteAll() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.READ_PHONE_STATE)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val sensorManager = app.getSystemService(SensorManager::class.java)
        // Accelerometer and gyroscope are added to the shadow SensorManager before the permissions
        // object and the recorders are built from it.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // An active Wi-Fi network, connected and with INTERNET and VALIDATED capabilities, which
        // ConnectivityMonitor reads through ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Clears WorkManager state so that queries see only work enqueued by this test.
        cleanWorkManager(app)
        // registerDevice runs here, so backend.start() must already have happened.
        config = LocationServiceConfig(policyNumber = "SP-100231", deviceId = registerDevice("SP-100231"),
            authorisation = auth, partnerName = "anwb")
        // DEVICE_ID and VIEW_POLICY_NUMBER are written to match the config.
        prefs.setPreference("DEVICE_ID", config.deviceId, false)
        prefs.setPreference("VIEW_POLICY_NUMBER", "SP-100231", false)
        val permissions = PermissionsManager(DevicePermissionsImpl(app, sensorManager), BluetoothChecker(app))
        startKoin {
            modules(module {
                single<Context> { app }
                single<Preferences> { prefs }
                single { prefs }
                single { config }
                single<UserPermissionsChecker> { permissions }
                single<AnalyticsService> { nothing() }
                single<BeaconMonitor> { nothing() }
                single<BeaconTracker> { nothing() }
                single<app.device.Availability> { nothing() }
                single<JourneyStatus> { JourneyStatusImpl(prefs) }
                single<JourneyVariables> { PrefsJourneyVariables(prefs, get()) }
                single { WorkManager.getInstance(app) }
                single<AutoStopScheduler> { JourneyAutoStopScheduler(get(), get()) }
                single<StateSource> { StoppedDrivingDetector(get(), get(), windowSize = 10, minWaypoints = 10) }
                single<TransitionFilterProvider> { ActivityTransitionFilters() }
                single(definition = ActivityRecognitionFactory)
                single<JourneyBroadcaster> { JourneyBroadcastNotifier(app) }
                single<CategorisationUploader> { JourneySaver(get()) }
                single<SpeedMonitor> { LocationTracker(app, locationManager) }
                single(definition = SensorServiceProvider)
                single(definition = JourneyStatusUpdaterFactory)
                single(definition = CallReceiverFactory)
                single { Geocoder(app) }
                single(definition = GeofencingClientFactory)
                single(definition = FusedLocationClientFactory)
                single<JourneyUpdater>(definition = LocationProviderFactory)
                single<GeofenceHandler>(definition = JourneyTrackerFactory)
                single(definition = DrivingStartReceiverDefinition)
                single(definition = PhoneMovingReceiverDefinition)
                single(definition = PhoneStopsMovingReceiverDefinition)
                single<LocationServiceController>(definition = JourneyRecorderFactory)
                single<TrackingController>(definition = JourneyDataRecorderFactory)
                single<ServiceController>(definition = WaitingForJourneyDefinition)
                single { app.getSystemService(PowerManager::class.java) }
                single<ServiceEvents>(definition = PowerBatteryServiceFactory)
                // Built by hand from the app, the config, a ConnectivityMonitor over the faked
                // network and a fresh JourneyRepository, plus four collaborators resolved from the
                // graph.
                single<JourneyUploader2> {
                    JourneyUploader3(app, config, get(), ConnectivityMonitor(app.getSystemService(ConnectivityManager::class.java)),
                        get(), JourneyRepository(), get(), get(), prefs)
                }
                single<ServiceLifecycle> { JourneyLocationService(get(), get(), get(), get(), get()) }
                single { LocalBroadcastManager.getInstance(app) }
                // Starts QuaravikLocationService through an explicit Intent, and the loggedIn
                // proxy makes the starter see a logged-in user who holds a recording policy.
                single<ForegroundServiceController> {
                    LocationServiceStarterImpl(permissions, loggedIn, ActivityServiceChecker(app), app,
                        Intent(app, QuaravikLocationService::class.java), config)
                }
            })
        }
    }

    /**
     * Each test assigns this when it builds the service, and tearDown uses it, so every test must
     * set it.
     */
    private lateinit var locationService: org.robolectric.android.controller.ServiceController<QuaravikLocationService>

    @After
    fun tearDown() {
        // Stopping the service takes back its activity-transition receivers, which outlive the test.
        locationService.withIntent(service("com.daldevo.sensor.services.QuaravikLocationService.ACTION_STOP_SERVICE")).startCommand(0, 3)
        // Waits up to 15 seconds for the service to call stopSelf.
        waitFor { shadowOf(locationService.get()).isStoppedBySelf }
        // The uploader listens to the journeys Realm of the main thread, which outlives the test.
        val realm = JourneysRealmModule.getRealmInstance()
        // Realm instances on one thread are reference counted, so close() is repeated until
        // isClosed turns true.
        while (!realm.isClosed) realm.close()
        stopKoin()
        backend.stop()
    }

    /**
     * With zero seconds this runs only tasks already due; drive() passes 1, so the looper clock
     * moves one second per fix.
     */
    private fun idle(seconds: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /**
     * Delivers one transition event, timestamped 0, through ActivityRecognitionClient, then runs
     * the looper so the registered receivers handle it.
     */
    private fun transition(activity: Int, transition: Int) {
        ActivityRecognitionClient.deliverTransitions(app, ActivityTransitionResult(listOf(ActivityTransitionEvent(activity, transition, 0L))))
        idle()
    }

    /**
     * Each fix steps 0.0004 degrees north and east with a bearing of 45 degrees. Fixes are one
     * second of looper time apart, plus 50 ms of real time for work off the main thread.
     */
    private fun drive(speeds: List<Float>) = speeds.forEachIndexed { i, speed ->
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 52.3702 + i * 0.0004; longitude = 4.8952 + i * 0.0004; this.speed = speed; bearing = 45f
            altitude = 2.0; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle(1)
        Thread.sleep(50)
    }

    private fun service(action: String) = Intent(app, QuaravikLocationService::class.java).setAction(action)
        .putExtra("com.quaravik.LocationServiceConfig.KEY", config)

    private fun autoStop() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("com.quaravik.sensor.journeyautostop_tag").get()

    /**
     * Polls for up to 15 seconds, idling the main looper between checks. It returns quietly on
     * timeout, leaving the assertions that follow to report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun aTripWithoutFixesIsDiscarded() {
        // Collects the status extra of every ACTION_JOURNEY_UPLOADED broadcast the app sends.
        val outcomes = mutableListOf<String?>()
        app.registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                outcomes.add(intent.getStringExtra("com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_STATUS_KEY"))
            }
        }, android.content.IntentFilter("com.daldevo.sensor.services.QuaravikLocationService.ACTION_JOURNEY_UPLOADED"), Context.RECEIVER_EXPORTED)
        // create() followed by a first start command with ACTION_START_LISTENING and start id 1;
        // later commands use ids 2 and 3.
        locationService = Robolectric.buildService(QuaravikLocationService::class.java,
            service("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING")).create().startCommand(0, 1)
        idle()
        // Entering IN_VEHICLE starts a trip, and its name is then read back from
        // ACTIVE_JOURNEY_NAME.
        transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        val journeyName = prefs.getPreference("ACTIVE_JOURNEY_NAME", "", false) as String
        // A battery level is the trip's one row, written to its folder when the recording stops.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80))
        idle()
        Thread.sleep(100)
        transition(DetectedActivity.IN_VEHICLE, ActivityTransition.ACTIVITY_TRANSITION_EXIT)

        // Ends the recording through the auto-stop action; no GPS fix was fed, so the trip has no
        // waypoints.
        locationService.withIntent(service("com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP"))
            .startCommand(0, 2)
        waitFor { outcomes.isNotEmpty() }

        // The single broadcast carries the bad-journey status. After it, nothing of the trip
        // remains: no Realm record, no active name, a status flag of 4 and no journey folder.
        assertEquals(listOf("com.daldevo.sensor.services.QuaravikLocationService.JOURNEY_ENDED_EXTRA_BAD_JOURNEY"), outcomes)
        assertEquals(null, JourneyRepository().findByStartedAt(journeyName))
        assertEquals("", prefs.getPreference("ACTIVE_JOURNEY_NAME", "", false))
        assertEquals(4, JourneyStatusImpl(prefs).journeyStatusFlag)
        assertFalse(JourneyPaths.getJourneyDirectory(journeyName, app).exists())
    }

    @Test
    fun thePhoneMovingWhileWaitingSwapsToListeningForItToStop() {
        locationService = Robolectric.buildService(QuaravikLocationService::class.java,
            service("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING")).create().startCommand(0, 1)
        idle()
        // Resolved from Koin as the interface, then cast to ActivityTransitionHubImpl to reach
        // isTracking.
        val hub = org.koin.core.context.GlobalContext.get().get<app.journey4.ActivityTransitionHub>() as app.journey4.ActivityTransitionHubImpl
        val filters = ActivityTransitionFilters()
        // Listening begins with only the start-moving-phone transition tracked.
        assertTrue(hub.isTracking(filters.startMovingPhoneTransition()))

        // Entering WALKING swaps to the end-moving transition alone; entering STILL below swaps
        // back.
        transition(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        assertTrue(hub.isTracking(filters.endMovingPhoneTransition()) && !hub.isTracking(filters.startMovingPhoneTransition()))

        transition(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER)
        assertTrue(hub.isTracking(filters.startMovingPhoneTransition()) && !hub.isTracking(filters.endMovingPhoneTransition()))

        // The destroyed service waits no more and leaves no power-save receiver behind.
        locationService.destroy()
        // After destroy, neither transition is tracked.
        assertTrue(!hub.isTracking(filters.startMovingPhoneTransition()) && !hub.isTracking(filters.endMovingPhoneTransition()))
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED) })
    }
}
