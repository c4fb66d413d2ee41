/*
 * Answers device capability and permission questions by querying Android system services on each
 * call. These cover permission grants, background restriction, battery optimisation, the location
 * provider, power-save mode, sensors and notification settings. The mutable state is the
 * hibernating flag, which checkUnusedAppRestrictions fills in asynchronously. The future's
 * listener runs on the IO dispatcher's executor, maps the status code and writes the volatile
 * field. Until that callback has run, isHibernating keeps returning false.
 */
package app.device

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Criteria
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import com.google.common.util.concurrent.ListenableFuture
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Full implementation of DevicePermissions
 *
 * @property context Context
 * @property sensorManager SensorManager
 * @property storagePermissions Array<String>
 * @property hibernating Boolean
 * @constructor
 */
class DevicePermissionsImpl(
    private val context: Context,
    private val sensorManager: SensorManager
) : DevicePermissions {

    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Volatile because the hibernation callback writes it on an IO dispatcher thread, while
     * isHibernating may be read from any other thread.
     */
    @Volatile
    private var hibernating: Boolean = false

    override fun hasPermission(permissionType: String): Boolean {
        val permission = ContextCompat.checkSelfPermission(context, permissionType)
        return permission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Background restriction is only queried from API 28 (P), using the level reported by
     * DeviceUtils.getSdkVersion; on older levels the answer is false, meaning not restricted.
     */
    override fun isBackgroundRestricted2(): Boolean {
        return if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.P) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.isBackgroundRestricted
        } else {
            false
        }
    }

    override fun isBatteryOptimizationIgnored(): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Asks for the best enabled provider using an empty Criteria. Only a non-passive provider
     * leads to a real check, and that check asks whether GPS specifically is enabled. A null or
     * empty provider name, or the passive provider alone, yields false. For example, if the
     * network provider is best but GPS is off, the result is false.
     */
    override fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val criteria = Criteria()
        val bestProvider = locationManager.getBestProvider(criteria, true)
        var hasLocationService = false

        if (bestProvider?.isEmpty() == false) {
            if (LocationManager.PASSIVE_PROVIDER == bestProvider) {
                AppLogger.logInfo("System location service type: Passive providers: " + locationManager.getProviders(true))
            } else {
                hasLocationService = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                AppLogger.logInfo("hasLocationService: System location service type: GPS provider enabled: $hasLocationService")
            }
        } else {
            AppLogger.logInfo("System location service type: Could not find location provider")
        }

        return hasLocationService
    }

    override fun isPowerSaveMode2(): Boolean {
        val powerMan = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerMan.isPowerSaveMode
    }

    override fun isGyroscopeAvailable() = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null

    override fun isAccelerometerAvailable() = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null

    /**
     * Any off switch wins, checked in order: app-level notifications, the package's overall
     * importance being IMPORTANCE_NONE, and on API 28+ a blocked group whose id equals the channel
     * id. Finally the channel must exist with an importance other than IMPORTANCE_NONE, so a
     * missing channel counts as disabled.
     */
    override fun isNotificationChannelEnabled(): Boolean {
        return if (!areNotificationsEnabled()) {
            false
        } else {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = notificationManager.getNotificationChannel("quaravik_channel")
            if (notificationManager.importance == NotificationManager.IMPORTANCE_NONE) {
                false
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val notificationChannelGroup = notificationManager.getNotificationChannelGroup(
                    "quaravik_channel")
                if (notificationChannelGroup != null && notificationChannelGroup.isBlocked) {
                    false
                } else {
                    notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
                }
            } else {
                notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
            }
        }
    }

    override fun areNotificationsEnabled() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Returns as soon as the listener is registered, without waiting for the status. The
     * hibernating flag is only updated later on the IO executor, so it can still hold the previous
     * value right after this call.
     */
    override suspend fun checkUnusedAppRestrictions() {
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        future.addListener(Runnable { onHibernationResult(future) }, Dispatchers.IO.asExecutor())
    }

    override fun isHibernating() = hibernating

    /**
     * The listener only runs once the future has completed, so get returns the finished status
     * rather than waiting for it.
     */
    private fun onHibernationResult(future: ListenableFuture<Int>) {
        val hibernationResult = future.get()
        handleHibernationValue(hibernationResult)
    }

    // Status codes as returned by PackageManagerCompat.getUnusedAppRestrictionsStatus
    private fun handleHibernationValue(hibernationResult: Int) {
        // Codes 1 and 2 set hibernating to true, and 3 to 5 set it to false. A 0 only logs a
        // warning, and any other value is ignored; in both cases the flag keeps its previous
        // value.
        when(hibernationResult) {
            0 -> AppLogger.logWarning("There was an error retrieving hibernation value")
            1 -> setHibernating(true)
            2 -> setHibernating(true)
            3 -> setHibernating(false)
            4 -> setHibernating(false)
            5 -> setHibernating(false)
        }
    }

    /**
     * Writes the same volatile field as the hibernation callback, so a direct call and a late
     * callback can overwrite each other.
     */
    fun setHibernating(hibernating: Boolean) {
        this.hibernating = hibernating
    }
}
