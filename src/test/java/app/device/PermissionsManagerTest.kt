/*
 * Drives PermissionsManager over the real DevicePermissionsImpl and BluetoothChecker, changing
 * only Robolectric's shadow state for Bluetooth, GPS and granted permissions.
 * refreshPermissionFlow re-reads that state and returns whether the phone is ready.
 * getPermissionFlow then holds the opposite value: true while something is missing. Each refresh
 * sees the state as it is at that call, so every shadow change must come before the refresh it is
 * meant to affect.
 */
package app.device

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The readiness rule sensor start rests on, over the device's real permission and setting checks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionsManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val manager = PermissionsManager(
        DevicePermissionsImpl(app, app.getSystemService(Context.SENSOR_SERVICE) as SensorManager),
        BluetoothChecker(app)
    )

    @Test
    fun readyOnlyWithEveryTrackingPermissionAndLocationAndBluetoothOn() {
        // Bluetooth counts as on only with both the feature reported and the adapter enabled. GPS
        // is the only location provider enabled, and it is enough for the location check.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Every tracking permission except BLUETOOTH_SCAN, so the first refresh fails on that one
        // permission alone.
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(app).grantPermissions(*permissions)

        // BLUETOOTH_SCAN is still missing, so tracking is not ready and the flow says so.
        assertFalse(manager.refreshPermissionFlow())
        assertTrue(manager.getPermissionFlow().value)

        // Granting this last permission is the only change between the two refreshes, so it alone
        // flips both readiness and the flow.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        assertTrue(manager.refreshPermissionFlow())
        assertFalse(manager.getPermissionFlow().value)

        // Switching location off makes the phone unready again.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // Permissions and Bluetooth are unchanged, so turning GPS off alone makes the refresh
        // return false.
        assertFalse(manager.refreshPermissionFlow())
    }
}
