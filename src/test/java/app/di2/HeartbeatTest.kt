/*
 * Runs HeartbeatSender against a local BackendHost with a signed-in device. It checks that a
 * due-checked heartbeat is refused until the stored last-heartbeat time is more than 26 hours old.
 * The last time is written straight into the host's preferences, and the backend's recorded
 * heartbeats show whether the POST went out. setUp must start the host and bring it online before
 * signing in, and tearDown wipes the stores before stopping the host.
 */
package app.di2

import android.app.Application
import android.hardware.SensorManager
import app.device.BluetoothChecker
import app.device.DevicePermissionsImpl
import app.device.PermissionsManager
import beacon.BeaconConfig
import com.quaravik.sensor.basedata.HeartbeatRunTooOftenException
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LoginManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.BackendHost
import testsupport.answering
import testsupport.signInWithDevice
import testsupport.wipeStores
import util.result.Err
import util.result.Ok

/**
 * A checked heartbeat (HeartbeatSender, POST sensor/heartbeat) is refused while the last one is
 * under 26 hours old. (Heartbeats from the start: start.ScheduledWorkFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartbeatTest {
    private val host = BackendHost()
    private lateinit var loginManager: LoginManager

    @Before
    fun setUp() {
        host.start()
        host.online()
        loginManager = host.signInWithDevice()
    }

    @After
    fun tearDown() {
        wipeStores()
        host.stop()
    }

    /**
     * checkDue is the only argument that varies. The journey proxy reports two unsynced journeys,
     * and every other value is fixed.
     */
    private fun sender(checkDue: Boolean) = HeartbeatSender(
        loginManager, host.authDataSource, answering<JourneyDataSource>("countUnsyncedJourneys" to 2), host.preferences,
        BeaconConfig(4), "2026-12-17T08:00:00Z",
        PermissionsManager(DevicePermissionsImpl(host.context, host.context.getSystemService(SensorManager::class.java)),
            BluetoothChecker(host.context)),
        checkDue, "2.2.1", "35"
    )

    @Test
    fun checkedHeartbeatWaitsTwentySixHours() {
        // Preference key holding the time of the last heartbeat in epoch milliseconds, which the
        // due check compares against now.
        val lastTime = "com.quaravik.sensor.lastheartbeattime"
        // 25 hours ago is under the 26-hour limit, so the call returns Err holding
        // HeartbeatRunTooOftenException and no heartbeat reaches the backend.
        host.preferences.setPreference(lastTime, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        val refused = runBlocking { sender(true).sendHeartbeat(true) }
        assertTrue((refused as Err).value is HeartbeatRunTooOftenException)
        assertTrue(host.backend.lastHeartbeats().isEmpty())

        // 27 hours ago clears the limit, so the same call now succeeds and the backend records
        // exactly one heartbeat.
        host.preferences.setPreference(lastTime, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(27))
        assertTrue(runBlocking { sender(true).sendHeartbeat(true) } is Ok)
        assertEquals(1, host.backend.lastHeartbeats().size)
    }
}
