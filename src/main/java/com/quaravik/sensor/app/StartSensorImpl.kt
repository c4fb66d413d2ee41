/*
 * Decides when to start sensor monitoring, and registers the device before it starts.
 * startSensorIfRequired checks the service state, login, the recording policy and permissions. It
 * then launches a Default-dispatcher coroutine that calls tryToRegisterDevice, which checks sensor
 * hardware, throttles attempts through the shared lastStartRequestTime, registers the device and
 * starts monitoring through SensorController. Afterwards the coroutine either schedules a manual
 * heartbeat or enqueues RegisterDeviceWorker to retry. Lifecycle callbacks keep appInBackground
 * current, and that flag marks a start as coming from the background.
 */
package com.quaravik.sensor.app

import android.app.ActivityManager
import android.app.KeyguardManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.SensorController
import com.daldevo.abstractionsutils.models.JourneyObject.WakeTrigger
import com.daldevo.sensor.services.QuaravikLocationService
import com.daldevo.sensor.services.SensorWakeController
import logging.AppLogger
import app.device.DeviceRegistrar
import app.device.PermissionChecks
import app.device.Preferences
import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.work.WorkManager
import org.koin.core.component.KoinComponent

class StartSensorImpl(
    val deviceRegistrationManager: DeviceRegistrar,
    private val sensorController: SensorController,
    private val authDataSource: AuthDataSource,
    private val bluetoothManager: PermissionChecks,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val serviceIntent: ServiceRunningCheck,
    private val preferenceUtil: Preferences,
    private val workManager: WorkManager,
    private val activityManager: ActivityManager,
    private val keyguardManager: KeyguardManager,
    private val lifecycle: Lifecycle,
    private val handler: Handler = Handler(Looper.getMainLooper())
): SensorWakeController, KoinComponent {
    /**
     * Epoch milliseconds of the last claimed or completed start attempt. The initial 0 lets the
     * first attempt pass the throttle. It is shared by the slot check, the completion stamp in
     * tryToRegisterDevice and the reset in the error path.
     */
    private var lastStartRequestTime: Long = 0L
    /**
     * Synchronized on this, the same monitor as tryAcquireStartSlot, which calls it while already
     * holding the lock.
     */
    @Synchronized private fun setLastStartRequestTime(time: Long){
        lastStartRequestTime = time
    }
    /**
     * Written by onStateChanged and read when monitoring starts. It stays false until the first
     * lifecycle event arrives.
     */
    private var appInBackground = false

    init {
        // Registration runs later on the handler's thread, which is the main looper unless another
        // Handler is passed. Until then appInBackground keeps its false default.
        handler.post {
            lifecycle.addObserver(this)
        }
    }

    private val maxWaitTime = 60_000L // minimum interval between start attempts

    /**
     * Also returns true when missing sensors or the throttle block the start, so a true result
     * does not mean registration ran. Otherwise it returns whether the device id is valid after
     * registration.
     */
    override suspend fun tryToRegisterDevice(
        startingFromBackground: Boolean,
        startTime: Long,
        wakeTrigger: WakeTrigger?
    ): Boolean {
        AppLogger.debug("in tryToStartSensor - will check if can")
        val hasSensorsRequired = hasRequiredSensors()
        // Short-circuit: when sensors are missing, tryAcquireStartSlot is not called, so no slot
        // is claimed and lastStartRequestTime stays unchanged.
        if (!hasSensorsRequired || !tryAcquireStartSlot(startTime)
           ) {
            return if (hasSensorsRequired) {
                AppLogger.debug("blocked from starting monitoring, because already starting at same time or just started")
                true
            } else {
                AppLogger.debug("blocked from starting monitoring, because does NOT have necessary sensors")
                true
            }
        }
        AppLogger.debug("in tryToStartSensor - starting")
        deviceRegistrationManager.registerDeviceIfNecessary()
        if (authDataSource.hasValidDeviceId) {
            AppLogger.debug("has valid device id - starting monitoring startingFromBackground: $startingFromBackground, appIsInBackground: ${appInBackground} ")
            // The start counts as a background start if the caller says so or if the last
            // lifecycle event was create, pause, stop or destroy.
            val isFromBackground = startingFromBackground || appInBackground
            sensorController.startDrivingAndBeaconMonitoring(
                isFromBackground, wakeTrigger
            )

        } else {
            AppLogger.debug("Error: cannot start monitoring. Invalid device id: " + authDataSource.deviceId)
        }
        AppLogger.debug("reset timer as completed tryToStartSensor")
        // Restamps the throttle with wall-clock time on completion, so the 60-second window runs
        // from here rather than from startTime. This happens whether or not the device id was
        // valid.
        setLastStartRequestTime(System.currentTimeMillis())
        return authDataSource.hasValidDeviceId
    }

    private fun hasRequiredSensors(): Boolean {
        // The value logged as bluetooth comes from hasBluetoothAdapter(). The gyroscope is logged
        // but not required.
        val hasBluetooth = bluetoothManager.hasBluetoothAdapter()
        val hasLocationService = userPermissionsChecker.isLocationServiceReady()
        val hasAccuracy = userPermissionsChecker.isAccelerometerEnabled()
        AppLogger.info("has bluetooth: $hasBluetooth" +
                " hasLocationService: $hasLocationService" +
                " hasAcc: $hasAccuracy" +
                " hasGryo: ${userPermissionsChecker.isGyroscopeEnabled()}")
        return hasBluetooth &&
                hasLocationService &&
                hasAccuracy
    }
    /** @return true if can start */
    @Synchronized private fun tryAcquireStartSlot(atTime: Long): Boolean {
        // The check and the stamp run under one lock, so two concurrent callers with the same time
        // cannot both pass. Example: last = 100_000 and atTime = 150_000 gives 150_000 <= 160_000,
        // so the attempt is refused; atTime = 160_001 passes and becomes the new last.
        val canStart = !isJourneyStale(atTime)
        AppLogger.debug("whenLastAskedToStart: ${lastStartRequestTime}, maxWaitTime: ${maxWaitTime}, canStart: ${canStart}")
        if(canStart){
            setLastStartRequestTime(atTime)
        }
        return  canStart
    }

    override fun isSensorRunning(): Boolean {
        return serviceIntent.isServiceRunning(
            QuaravikLocationService::class.java
        )
    }
    // true while atTime is still within maxWaitTime of the last start request
    override fun isJourneyStale(atTime: Long): Boolean = (atTime <= lastStartRequestTime + maxWaitTime)

    /**
     * Removes the observer that init added, when this object is finalized.
     */
    protected fun finalize() {
        lifecycle.removeObserver(this)
    }

    override fun startSensorIfRequired(
        bg: Boolean,
        wakeTrigger: WakeTrigger?, environmentOrForeground: Boolean,
        startTime: Long
    ){
        val locationServiceIsRunningAlready = serviceIntent
            .isServiceRunning(QuaravikLocationService::class.java)
            AppLogger.debug("in startSensorIfRequired bg: ${bg}, is service already running: locationServiceIsRunningAlready: $locationServiceIsRunningAlready. " +
                    "restartBeaconMonitoringInForegroundServiceIfPossible: $environmentOrForeground " +
                    "active sensor policy: " +
                    "${authDataSource.ownsActiveJourneyRecordingPolicy}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AppLogger.debug("startSensorIfRequired: activityManager.isBackgroundRestricted(): ${activityManager.isBackgroundRestricted}")
            }
            // Proceeds if the service is not running, or if environmentOrForeground asks for a
            // start even though it runs. Login, an owned active recording policy and base
            // permissions are always required. If any check fails, the method does nothing.
            if (
            (!locationServiceIsRunningAlready
                    || environmentOrForeground) &&
            authDataSource.isLoggedIn &&
            authDataSource.ownsActiveJourneyRecordingPolicy &&
            userPermissionsChecker.hasBasePermissions()
        ) {
                // A locked device makes this a background start even when bg is false.
                val isFromBackground = bg || keyguardManager.isDeviceLocked
                AppLogger.debug("in startSensorIfRequired about to start. bg: $isFromBackground")
            // Launched in a new CoroutineScope that nothing keeps, so the method returns before
            // registration finishes.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    val deviceRegisteredLocalOrOnline = tryToRegisterDevice(
                        isFromBackground, startTime, wakeTrigger
                    )
                    //check that actually has device id
                    val deviceId = authDataSource.deviceId
                    // -1 is treated as having no device id. Throwing jumps to the catch below,
                    // which also handles exceptions from tryToRegisterDevice. This case can occur
                    // after tryToRegisterDevice returned true because it was throttled or lacked
                    // sensors.
                    if(deviceId == -1) {
                        throw java.lang.IllegalStateException("Invalid Device ID: ${deviceId}")
                    }
                    if (deviceRegisteredLocalOrOnline) {
                        AppLogger.debug("All good on tryToStartSensor front $deviceId " +
                            "locService: ${serviceIntent.isServiceRunning(QuaravikLocationService::class.java)}")
                        delay(2L)
                        TaskScheduler.scheduleManualHeartbeat(
                        preferenceUtil,workManager,
                            5, 2L
                        )
                    } else {
                        AppLogger.debug("Register device did not work, so scheduling repeated attempts")
                        // False here means the device id was still invalid after
                        // registerDeviceIfNecessary, so further attempts are handed to
                        // RegisterDeviceWorker.
                        RegisterDeviceWorker.enqueue(workManager)
                    }
                } catch (e: Throwable) {
                    AppLogger.error("start scanning error " + e)
                    // Resetting to 0 clears the throttle, so the next attempt is not refused for
                    // the 60-second window.
                    setLastStartRequestTime(0L)
                    RegisterDeviceWorker.enqueue(workManager)
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_CREATE counts as background, and only ON_START and ON_RESUME mark the app as
        // foreground. ON_ANY falls into the else branch and leaves the flag unchanged.
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                appInBackground = true
            }
            Lifecycle.Event.ON_START -> {
                appInBackground = false
            }
            Lifecycle.Event.ON_RESUME -> {
                appInBackground = false
            }
            Lifecycle.Event.ON_PAUSE -> {
                appInBackground = true
            }
            Lifecycle.Event.ON_STOP -> {
                appInBackground = true
            }
            Lifecycle.Event.ON_DESTROY -> {
                appInBackground = true
            }
            else -> {

            }
        }
        AppLogger.debug("Lifecycle event: $event appIsInBackground: $appInBackground")

    }

    override fun shouldTryToStartSensorIfNotRunning(atTime: Long): Boolean {
        val locationServiceIsRunningAlready = serviceIntent
            .isServiceRunning(QuaravikLocationService::class.java)
        val hasSensorsRequired = hasRequiredSensors()
        val shouldRestartSensorMonitoring = (
                !locationServiceIsRunningAlready &&
                        hasSensorsRequired)
        // Read-only counterpart of tryAcquireStartSlot: it is true when the throttle window has
        // passed, the location service is not running and the required sensors are present. It
        // does not stamp lastStartRequestTime, so a later tryToRegisterDevice can still be refused
        // if another caller claims the slot first.
        return !isJourneyStale(atTime) && shouldRestartSensorMonitoring
    }


}
