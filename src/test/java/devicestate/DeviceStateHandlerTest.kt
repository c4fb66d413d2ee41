/*
 * Feeds Bluetooth state intents and a power-save check into DeviceStateHandler and reads two
 * results. One is the status observables of BluetoothPermissionNotification and
 * PowerSavingDeviceNotification. The other is the unfinished work in the unique work named
 * HEARTBEAT_MANUAL_TAG. Both notifications keep static state across tests, so setUp marks each as
 * correct and takes a cleaned WorkManager before every test.
 */
package devicestate

import testsupport.cleanWorkManager
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.device.PreferenceStore
import com.quaravik.sensor.basedata.BluetoothPermissionNotification
import com.quaravik.sensor.basedata.PowerSavingDeviceNotification
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * DeviceStateHandler turns the settled Bluetooth states into the Bluetooth reminder's
 * state, the transitional ones into a manual heartbeat, and a power-save change into both.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceStateHandlerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val preferences = PreferenceStore(app)
    private lateinit var workManager: WorkManager

    @Before
    fun setUp() {
        // A cleaned WorkManager makes every heartbeat count start at zero.
        workManager = cleanWorkManager(app)
        BluetoothPermissionNotification.permissionIsNowCorrect()
        PowerSavingDeviceNotification.permissionIsNowCorrect()
    }

    /**
     * Uses the same action and extra as the system broadcast, so the handler reads it as a real
     * state change.
     */
    private fun bluetooth(state: Int) = Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state)

    /**
     * Counts only work that is not finished; succeeded, failed and cancelled entries are ignored.
     */
    private fun manualHeartbeats() = workManager.getWorkInfosForUniqueWork("HEARTBEAT_MANUAL_TAG").get().count { !it.state.isFinished }

    @Test
    fun settledBluetoothStatesSetTheReminderTransitionsQueueAHeartbeat() {
        val handler = DeviceStateHandler(preferences, workManager)

        handler.onBluetoothStateChanged(bluetooth(BluetoothAdapter.STATE_OFF))
        // STATE_OFF is settled, so it sets the status to false and queues nothing.
        assertEquals(false, BluetoothPermissionNotification.permissionStatusObservable.value)
        assertEquals(0, manualHeartbeats())

        handler.onBluetoothStateChanged(bluetooth(BluetoothAdapter.STATE_TURNING_ON))
        // STATE_TURNING_ON is transitional, so it queues one manual heartbeat.
        assertEquals(1, manualHeartbeats())

        handler.onBluetoothStateChanged(bluetooth(BluetoothAdapter.STATE_ON))
        // STATE_ON is settled and sets the status back to true.
        assertEquals(true, BluetoothPermissionNotification.permissionStatusObservable.value)
    }

    @Test
    fun powerSaveOnSetsItsReminderAndQueuesAHeartbeat() {
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The shadow makes isPowerSaveMode report true.
        shadowOf(powerManager).setIsPowerSaveMode(true)

        DeviceStateHandler(preferences, workManager).checkPowerSaveMode(powerManager, app)

        // Power save on sets its reminder's status to false and queues one heartbeat, as a
        // Bluetooth transition does.
        assertEquals(false, PowerSavingDeviceNotification.permissionStatusObservable.value)
        assertEquals(1, manualHeartbeats())
    }
}
