/*
 * Wires DrivingSensorController to a real LocationServiceStarterImpl and PermissionsManager under
 * Robolectric, with a proxy session that answers as a logged-in user. It checks that no service
 * start reaches the application. Before each test, location permissions are granted and location
 * is switched on, so each test takes away exactly one condition: either the deliberate-disable
 * preference is set or the location permissions are denied. After the start request, the main
 * looper is drained so posted work runs, and then Robolectric's record of started services must be
 * empty.
 */
package app.di2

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
import app.device.PreferenceStore
import brand.BrandConfig
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.sensor.services.LocationServiceConfig
import com.daldevo.sensor.services.QuaravikLocationService
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.LocationServiceStarterImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * DrivingSensorController starts no location service when monitoring was switched off on
 * purpose or location permission is missing (the start itself: DeviceFromStartTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SensorStartTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val prefs = PreferenceStore(app)

    /** The signed-in user as the login stores it: logged in, device 7, owner of a recording policy. */
    private val loggedIn = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthDataSource::class.java)) { _, method, _ ->
        when (method.name) {
            "isLoggedIn", "getHasValidDeviceId", "getOwnsActiveJourneyRecordingPolicy" -> true
            "getDeviceId" -> 7
            "getDeviceType" -> 3
            "getPolicyNumber", "getAuthToken", "getPartnerName" -> ""
            else -> null
        }
    } as AuthDataSource

    /**
     * Builds a fresh controller for each call. The permissions manager, starter and controller
     * share one session proxy and config, and the starter's intent names the location service
     * class, so any start would be recorded as that service.
     */
    private fun controller(config: LocationServiceConfig): DrivingSensorController {
        val permissions = PermissionsManager(
            DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app)
        )
        val starter = LocationServiceStarterImpl(permissions, loggedIn, ActivityServiceChecker(app), app,
            Intent(app, QuaravikLocationService::class.java), config)
        return DrivingSensorController(loggedIn, BrandConfig(app), starter, config, prefs)
    }

    @Before
    fun grantLocation() {
        // Fine, coarse and background location are granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
    }

    @Test
    fun monitoringDisabledOnPurposeStartsNothing() {
        // Only this preference marks monitoring as switched off on purpose; every permission from
        // grantLocation stays granted.
        prefs.setPreference("com.quaravik.sensor.intentionally_disabled_monitoring", true)
        // This test passes a GEOFENCE trigger and the other passes null; in both cases no start
        // may go through.
        controller(LocationServiceConfig()).startDrivingAndBeaconMonitoring(false, WakeTrigger.GEOFENCE)
        // Runs anything posted to the main thread, so a start deferred there would be recorded
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric's nextStartedService returns null only if no startService call reached the
        // application.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun withoutLocationPermissionTheServiceIsNotStarted() {
        // Background location stays granted; only fine and coarse location are denied.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        controller(LocationServiceConfig()).startDrivingAndBeaconMonitoring(false, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(app).nextStartedService)
    }
}
