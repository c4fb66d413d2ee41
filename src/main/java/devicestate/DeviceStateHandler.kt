/*
 * Reacts to changes in Bluetooth, location settings and power-save mode by marking the matching
 * notification as correct or incorrect, logging the change and scheduling a manual heartbeat
 * through TaskScheduler with the held Preferences and WorkScheduler. Bluetooth changes are read
 * from a broadcast intent's state extra. Location is checked asynchronously through a settings
 * Task, whose success and failure listeners do the work after onGpsStateChanged returns.
 * Power-save mode is read synchronously. Apart from the two constructor dependencies, no state is
 * kept between calls.
 */
package devicestate

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.PowerManager
import app.device.Preferences
import app.permissions.LocationServiceStarter
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import com.quaravik.sensor.app.TaskScheduler
import com.quaravik.sensor.basedata.BluetoothPermissionNotification
import com.quaravik.sensor.basedata.DeviceLocationPermissionNotification
import com.quaravik.sensor.basedata.PowerSavingDeviceNotification
import logging.AppLogger
import work.WorkScheduler

class DeviceStateHandler(private val preferenceUtil: Preferences, private val workManager: WorkScheduler) {

    fun onBluetoothStateChanged(intent: Intent) {
        val action = intent.action
        // A null action, or any action other than the state-change broadcast, is ignored.
        if (action != null) {
            when {
                action == BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // The -1 default means an intent without the state extra matches no branch, so
                    // nothing happens.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                        // Settled states (off, on) only flip the Bluetooth notification;
                        // transitional states (turning off, turning on) only schedule a heartbeat
                        // with argument 0.
                        BluetoothAdapter.STATE_OFF -> {
                            AppLogger.log("Bluetooth is turned off")
                            BluetoothPermissionNotification.permissionIsNowIncorrect()
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            AppLogger.log("Bluetooth is being turned off")
                            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 0)
                        }
                        BluetoothAdapter.STATE_ON -> {
                            AppLogger.log("Bluetooth is turned on")
                            BluetoothPermissionNotification.permissionIsNowCorrect()
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            AppLogger.log("Bluetooth is being turned on")
                            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 0)
                        }
                    }
                }
            }
        }
    }

    fun onGpsStateChanged(
        startLocationService: LocationServiceStarter,
        locationManager: LocationManager,
        context: Context
    ) {
        // The outcome arrives later on the listeners, so this method returns before any
        // notification or heartbeat is handled.
        val task: Task<LocationSettingsResponse?> = startLocationService.checkLocationSettingsForContext(context)

        task.addOnSuccessListener {
            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
            DeviceLocationPermissionNotification.permissionIsNowCorrect()
            AppLogger.log("GPS enabled")
        }

        // Any failure goes to onLocationResolutionFailed, which decides from the exception type
        // and the GPS provider state.
        task.addOnFailureListener { e ->
            onLocationResolutionFailed(locationManager, e)
        }
    }

    /**
     * Every branch schedules a heartbeat with argument 3. Only a resolvable exception with the GPS
     * provider off marks location incorrect; the other two cases mark it correct.
     */
    private fun onLocationResolutionFailed(locationManager: LocationManager, it: Exception) {
        if (it is ResolvableApiException) {
            AppLogger.log("location ResolvableApiException; $it")
            // A resolvable failure means some location setting is unmet, so the GPS provider is
            // checked directly to decide which case applies.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
                DeviceLocationPermissionNotification.permissionIsNowCorrect()
                AppLogger.log("GPS enabled but other settings are currently not on")
            } else {
                DeviceLocationPermissionNotification.permissionIsNowIncorrect()
                TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
                AppLogger.log("GPS disabled")
            }
        } else {
            // Failures that cannot be resolved still leave the location notification marked
            // correct.
            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
            DeviceLocationPermissionNotification.permissionIsNowCorrect()
            AppLogger.log("Location settings are changes but unfortunately unresolvable")
        }
    }

    fun checkPowerSaveMode(
        powerManager: PowerManager,
        context: Context
    ) {
        // In both branches a heartbeat is scheduled with argument 3. Power-save on marks the
        // power-saving notification incorrect, and off marks it correct.
        val powerSaveMode: Boolean = powerManager.isPowerSaveMode
        if (powerSaveMode) {
            PowerSavingDeviceNotification.permissionIsNowIncorrect()
            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
            AppLogger.log("power saving device enabled")
        } else {
            TaskScheduler.scheduleManualHeartbeat(preferenceUtil, workManager, 3)
            PowerSavingDeviceNotification.permissionIsNowCorrect()
            AppLogger.log("power saving device  disabled")
        }
    }
}
