/*
 * Answers Bluetooth questions for a given Context: whether the device has the feature and an
 * adapter, whether that adapter is on, and whether enabling it may be requested. The support and
 * enabled checks delegate to the adapter checks, and the enable-request check first requires an
 * adapter.
 */
package app.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import logging.AppLogger

class BluetoothChecker(private val context: Context) : PermissionChecks, BluetoothStateProvider {

    override fun isBluetoothSupported() = hasBluetoothAdapter()

    override fun isBluetoothEnabled() = isAdapterEnabled()

    /**
     * Returns false without a system lookup when the package manager lacks the Bluetooth feature;
     * any error from the service lookup is logged and also yields false.
     */
    override fun hasBluetoothAdapter(): Boolean {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            return false
        }
        return try {
            val bluetoothAdapter: BluetoothAdapter? =
                (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

            bluetoothAdapter != null
        } catch (e: Throwable) { // Catch broader exceptions
            AppLogger.exceptionWithMessage(e, "Error accessing BluetoothAdapter")
            false
        }
    }

    override fun isAdapterEnabled(): Boolean {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter?.isEnabled ?: false
    }

    override fun canRequestBluetoothEnable(): Boolean {
        if (!hasBluetoothAdapter()) return false
        // From Android 12 (API 31) the BLUETOOTH_CONNECT runtime permission must be granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            true // Pre-Android 12 doesn't require Bluetooth runtime permission
        }
    }

}
