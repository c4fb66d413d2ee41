/*
 * Launches the app as one logged-in user and waits for a device id. It then changes system state
 * through Robolectric shadows and broadcasts, and checks what the receivers did: the notification
 * posted under id 1234, the backend's request log, the queue of started services, OneSignal tags
 * and preferences. The steps share one running app and run in a fixed order, so each check starts
 * from the state the earlier steps left behind.
 */
package start

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.os.PowerManager
import app.device.Preferences
import app.resources3.StringResourceIds
import com.daldevo.sensor.services.QuaravikLocationService
import com.onesignal.OneSignal
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.feature.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: the system's broadcasts reach the receivers FeedbackApp registers and the
 * manifest declares; the permission reminder they post opens the app when tapped.
 */
@RunWith(testsupport.AppRunner::class)
class ReceiversFromStartTest {
    private val start = AppStart("ann")
    private val notifications get() = start.app.getSystemService(NotificationManager::class.java)

    @After
    fun stop() = start.stop()

    /**
     * Reads the title of the notification posted under id 1234. It is null when none is posted, so
     * the later inequality checks pass whether the reminder was cancelled or replaced.
     */
    private fun title() = shadowOf(notifications).getNotification(1234)?.let { shadowOf(it).contentTitle?.toString() }

    private fun bluetooth(on: Boolean) {
        // The adapter's state changes before the broadcast, so a receiver that queries the adapter
        // rather than the extra sees the same value.
        shadowOf(start.app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(on)
        start.app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        // Runs the queued work so the receiver's notification exists before the assertion reads
        // it.
        start.settle()
    }

    private fun gps(on: Boolean) {
        val location = start.app.getSystemService(LocationManager::class.java)
        // Both the location switch and the GPS provider are set, since a receiver may check
        // either.
        shadowOf(location).setLocationEnabled(on)
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        start.app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        start.settle()
    }

    /**
     * Counts the heartbeat POSTs the backend has recorded so far.
     */
    private fun heartbeats() = start.backend.requests().count { it == "POST sensor/heartbeat" }

    @Test
    fun systemBroadcastsReachTheirReceiversAndTheReminderOpensTheApp() {
        start.phoneReady().launch()
        val auth = GlobalContext.get().get<AuthDataSource>()
        waitFor { auth.hasValidDeviceId }
        bluetooth(false)
        assertEquals(start.app.getString(StringResourceIds.bluetoothPermissionTitle), title())
        // The saved intent of the notification's PendingIntent is what a tap would deliver.
        val tap = shadowOf(shadowOf(notifications).getNotification(1234).contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        bluetooth(true)
        assertTrue(title() != start.app.getString(StringResourceIds.bluetoothPermissionTitle))
        gps(false)
        assertEquals(start.app.getString(StringResourceIds.notificationPermissionTitle), title())
        gps(true)
        assertTrue(title() != start.app.getString(StringResourceIds.notificationPermissionTitle))

        // Power saving switched on: a manual heartbeat reaches the stand-in. It is dropped within 3 s of the last one
        // (the start's or the GPS change's): those have arrived and the 3 s have passed.
        val preferences = GlobalContext.get().get<Preferences>()
        val manualHeartbeats = { androidx.work.WorkManager.getInstance(start.app).getWorkInfosForUniqueWork("HEARTBEAT_MANUAL_TAG").get() }
        // Example: with a last heartbeat stored at 10000 ms, this holds from 13000 ms on, once no
        // manual heartbeat work is pending. When nothing is stored, the 0 default leaves only the
        // work condition.
        waitFor { manualHeartbeats().all { it.state.isFinished } &&
            System.currentTimeMillis() - preferences.getLongPreference("com.quaravik.sensor.lastheartbeattime", 0) >= 3000 }
        // The baseline is taken after the wait, so any increase comes from the power-save
        // broadcast.
        val heartbeatsBefore = heartbeats()
        shadowOf(start.app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        start.app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        assertTrue(waitFor { heartbeats() > heartbeatsBefore })

        // Drains the services started so far, so the next read returns the one the boot broadcast
        // starts.
        while (shadowOf(start.app).nextStartedService != null) Unit
        start.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        start.settle()
        assertEquals(QuaravikLocationService::class.java.name, shadowOf(start.app).nextStartedService.component!!.className)

        // Removing the tag first means its reappearance can only come from the package-replaced
        // receiver.
        OneSignal.deleteTag("p_SP-100231")
        start.app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        start.settle()
        assertEquals("true", OneSignal.sentTags()["p_SP-100231"])

        // setPackage limits delivery to the app's own package.
        start.app.sendBroadcast(Intent("com.quaravik.sensor.action_stop_recording").setPackage(start.app.packageName))
        start.settle()
        assertTrue(preferences.getBooleanPreference("com.quaravik.sensor.intentionally_disabled_monitoring", false))
        start.app.sendBroadcast(Intent("com.quaravik.sensor.action_start_recording").setPackage(start.app.packageName))
        // This broadcast is not settled; waitFor polls until the backend records an activation for
        // this device id.
        assertTrue(waitFor { start.backend.sensorActivations().containsKey(auth.deviceId) })
    }
}
