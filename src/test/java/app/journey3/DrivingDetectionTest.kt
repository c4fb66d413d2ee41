/*
 * Covers two detectors. CarSpeedTracker is fed Location fixes through the shadow LocationManager,
 * and the test counts its onUserMovedAtCarSpeed calls. StoppedDrivingDetector is fed
 * WaypointLocationUpdates directly, and the test keeps the last stopped or resumed callback. Each
 * helper builds a fresh detector and listener, so the tests share only the application and its
 * LocationManager.
 */
package app.journey3

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import app.device.PreferenceStore
import app.journey4.WaypointLocationUpdate
import app.location.LocationTracker
import beacon.BeaconTracker
import com.daldevo.abstractionsutils.models.JourneyStatusImpl
import com.daldevo.abstractionsutils.models.Waypoint
import com.daldevo.sensor.services.SpeedTracker
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Car speed from GPS fixes fed through Android's LocationManager (CarSpeedTracker over the app's
 * LocationTracker), and the stopped-driving window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrivingDetectionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Each fix sits 0.0003 degrees further north per index step, so consecutive fixes differ in
     * position; the time and elapsed-realtime stamps are taken when the fix is built.
     */
    private fun fix(speed: Float, i: Int) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 52.37 + i * 0.0003; longitude = 4.89; this.speed = speed; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos(); accuracy = 5f
    }

    private fun carSpeedAfter(speeds: List<Float>): Int {
        // Location permissions and an enabled GPS provider are set up before the tracker is built
        // and starts listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val permissions = PermissionsManager(DevicePermissionsImpl(app, app.getSystemService(SensorManager::class.java)), BluetoothChecker(app))
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val tracker = CarSpeedTracker(permissions, LocationTracker(app, locationManager))
        var calls = 0
        // 300 is the tracker's first argument, and the listener only counts calls, ignoring the
        // timestamp.
        tracker.trackLocationSpeed(300, object : CarSpeedListener {
            override fun onUserMovedAtCarSpeed(tracker: SpeedTracker, timestamp: String) { calls++ }
        })
        speeds.forEachIndexed { i, speed ->
            shadowOf(locationManager).simulateLocation(fix(speed, i))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // GPS fixes a second apart
        }
        return calls
    }

    @Test
    fun eightFixesAboveWalkingSpeedMeanCarSpeedOnce() {
        // Worked example: the run 8, 9 is broken by 1.5. Then come eight fixes in a row (10, 12,
        // 13, 14, 12, 11, 15, 16), and that run yields exactly one call.
        assertEquals(1, carSpeedAfter(listOf(1f, 8f, 9f, 1.5f, 10f, 12f, 13f, 14f, 12f, 11f, 15f, 16f)))
    }

    @Test
    fun sevenFastFixesAreNotCarSpeed() {
        // Worked example: 8, 9, 10, 12 is broken by 2, and 13, 14, 12 is broken by 1. That makes
        // seven fast fixes in total, but never eight in a row, so there is no call.
        assertEquals(0, carSpeedAfter(listOf(8f, 9f, 10f, 12f, 2f, 13f, 14f, 12f, 1f)))
    }

    /**
     * Answers false to every Boolean query and null to everything else, so this beacon never
     * reports itself as in range.
     */
    private val beaconAway = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BeaconTracker::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as BeaconTracker

    /**
     * Only the speed varies between updates; the time, position and other waypoint fields stay
     * fixed.
     */
    private fun update(speed: Float) = WaypointLocationUpdate(Waypoint("2026-12-17T08:00:00.000Z", 52.37, 4.89, speed, 0f, 0.0, 5f, 3f), 0f, "gps")

    /** Feeds the speeds and reports what the detector last told its listener: true stopped, false moving. */
    private fun stoppedAfter(speeds: List<Float>): Boolean? {
        val detector = StoppedDrivingDetector(beaconAway, JourneyStatusImpl(PreferenceStore(app)), windowSize = 10, minWaypoints = 10)
        var stopped: Boolean? = null
        detector.addChangeListener(object : ChangeListener {
            override fun onStoppedDriving(detector: StateSource) { stopped = true }
            override fun onDrivingResumed(detector: StateSource) { stopped = false }
        })
        // Returns null if the detector never calls either listener method.
        speeds.forEach { detector.notifyState(update(it)) }
        return stopped
    }

    @Test
    fun fullWindowWithAtMostTwoFixesAbove12IsStopped() {
        // Worked example with a window of 10: of fourteen updates the last ten are 13, 0, 0, 2, 0,
        // 14, 0, 0, 0, 0. Only 13 and 14 are above 12, and the three 25s have already left the
        // window, so the last report is stopped.
        assertTrue(stoppedAfter(listOf(25f, 25f, 25f, 1f, 13f, 0f, 0f, 2f, 0f, 14f, 0f, 0f, 0f, 0f))!!)
    }

    @Test
    fun threeFastFixesInTheWindowAreMoving() {
        // Worked example: seven zeros then 21, 22, 23 fill the window of ten exactly, with three
        // values above 12, so the last report is driving resumed.
        assertFalse(stoppedAfter(List(7) { 0f } + listOf(21f, 22f, 23f))!!)
    }
}
