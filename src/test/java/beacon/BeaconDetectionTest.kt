package beacon

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.device.ActivityServiceChecker
import app.device.AppConfig
import app.device.DateUtils
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PolicyJsonBuilder
import app.device.PreferenceStore
import app.device.Preferences
import app.di2.beaconRegion
import app.journey3.GeofenceListener
import app.journey4.JourneyVariables
import app.journey4.PrefsJourneyVariables
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.models.UserPolicyOwnership
import com.daldevo.sensor.beacon.BeaconAutoStopManagerScheduler
import com.daldevo.sensor.beacon.BeaconCheckService
import com.daldevo.sensor.services.ForegroundServiceController
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import java.lang.reflect.Proxy
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.MonitorNotifier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import recognition.ActivityRecognitionDispatcher
import testsupport.noOp
import testsupport.cleanWorkManager

/**
 * J29: the registered beacon's region is monitored; the library's enter and exit reports stamp the
 * last-seen time, broadcast the status event, start the recording service and activity recognition,
 * and a journey whose beacon is gone ends through the auto-stop check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeaconDetectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStore(app)
    private val journeyStatus = JourneyStatusImpl(prefs)
    private val journeyVariables = PrefsJourneyVariables(prefs, journeyStatus)

    /** Signed in with a beacon journey-recording policy (not a BLE sensor one). */
    private val auth = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
        when (method.name) {
            "isLoggedIn", "getHasValidDeviceId", "getOwnsActiveJourneyRecordingPolicy" -> true
            "getOwnsActiveBleSensorPolicy" -> false
            "getDeviceId" -> 7
            else -> null
        }
    } as AuthDataSource

    private lateinit var beaconManager: BeaconManager
    private val tracker = BeaconStateManager(prefs, auth)
    private val starter = LocationServiceStarterImpl(
        PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)),
        auth, ActivityServiceChecker(app), app, Intent(app, QuaravikLocationService::class.java),
        LocationServiceConfig(policyNumber = "SP-100231", deviceId = 7)
    )
    private lateinit var recognition: ActivityRecognitionManager
    private lateinit var detector: BeaconDetector

    @Before
    fun start() {
        cleanWorkManager(app)
        recognition = ActivityRecognitionManager(app, WorkManager.getInstance(app), PolicyJsonBuilder(prefs, "Google", "Pixel", 35, "unique", "2.2.1"))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        beaconManager = BeaconManager.getInstanceForApplication(app)
        val identifiers = beaconRegion()
        val ranging = BeaconRanging(beaconManager, identifiers, app)
        detector = BeaconDetector(app, identifiers, tracker, beaconManager, noOp(), ranging, starter)
        startKoin {
            modules(module {
                single<Context> { app }
                single<Preferences> { prefs }
                single<UserPolicyOwnership> { auth }
                single<BeaconTracker> { tracker }
                single<BeaconMonitor> { detector }
                single<ForegroundServiceController> { starter }
                single<ActivityRecognitionControl> { recognition }
                single<JourneyStatus> { journeyStatus }
                single<JourneyVariables> { journeyVariables }
                single<GeofenceListener> { noOp() }
                single { ActivityRecognitionDispatcher.getInstance(app) }
            })
        }
    }

    @After
    fun stop() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What the library does when it has determined the region's state: it tells its monitor notifiers. */
    private fun libraryReports(state: Int) {
        val region = beaconManager.monitoredRegions.single()
        beaconManager.monitoringNotifiers.forEach { it.didDetermineStateForRegion(state, region) }
        idle()
    }

    private fun recordingServiceActions() = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == QuaravikLocationService::class.java.name }.map { it.action }.toList()

    @Test
    fun enteringTheRegionStartsRecordingAndLeavingItEndsTheJourneyThroughTheAutoStopCheck() {
        tracker.setBeaconToMonitor(BeaconConfig(3, 2))
        detector.startMonitoring(tracker.state, forceInit = true)
        idle()
        val region = beaconManager.monitoredRegions.single()
        assertEquals(listOf(3, 2), listOf(region.id2.toInt(), region.id3.toInt()))

        libraryReports(MonitorNotifier.INSIDE)
        assertTrue(tracker.isActive)
        assertNotEquals("0000-00-00T00:00:00Z", tracker.uuid)
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_LISTENING", recordingServiceActions().last())
        // Activity recognition runs from the status broadcast; a sample in a vehicle starts the recording.
        val inVehicle = ActivityRecognitionResult(listOf(DetectedActivity(DetectedActivity.STILL, 60), DetectedActivity(DetectedActivity.IN_VEHICLE, 80)))
        assertEquals(1, ActivityRecognitionClient.deliverActivities(app, inVehicle))
        idle()
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.ACTION_START_RECODRING_NOW", recordingServiceActions().last())

        // A journey runs (started 10 minutes ago, auto-stop as soon as the beacon is gone) and the beacon leaves.
        journeyStatus.setJourneyStatus(JourneyStatusImpl.ACTIVE)
        journeyVariables.setJourneyStartTime(with(DateUtils) { (System.currentTimeMillis() - 600_000).formatIsoUtc(AppConfig.locale) })
        journeyVariables.setBeaconAutoStopDuration(0)
        libraryReports(MonitorNotifier.OUTSIDE)
        assertFalse(tracker.isActive)

        BeaconAutoStopManagerScheduler.scheduleCheck(inMinutes = journeyVariables.getBeaconAutoStopDuration(), context = app)
        val check = waitForStartedService(BeaconCheckService::class.java.name)
        Robolectric.buildService(BeaconCheckService::class.java, check).create().startCommand(0, 1)
        idle()
        val stop = waitForStartedService(QuaravikLocationService::class.java.name)
        assertEquals("com.daldevo.sensor.services.QuaravikLocationService.ACTION_END_RECORDING_AUTO_STOP", stop.action)
    }

    private fun waitForStartedService(className: String): Intent {
        repeat(100) {
            idle()
            generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == className }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("$className was not started")
    }
}
