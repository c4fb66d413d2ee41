/*
 * Boots the app's process and coordinates login-dependent behaviour. onCreate initialises Realm,
 * starts Koin with the single DI module, sets up logging and lifecycle tracking, and fixes the
 * server URLs. Then, depending on GDPR consent and login state, it sets up analytics and push
 * notifications, schedules background work and switches on sensor monitoring. Broadcast receivers
 * link outside events to the class: app intents trigger logout and stop or start recording, while
 * Bluetooth, GPS-provider and power-save changes go to a DeviceStateHandler. logout and onLogin
 * are the two state transitions, and both read the shared authDataSource to decide what to
 * register, tag and clear.
 */
package com.quaravik.sensor.app

import android.app.Activity
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.google.firebase.analytics.FirebaseAnalytics
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DataModule
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.FeedbackAppRealmModule
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.JourneyDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.LoggedInStatus
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.OneSignalManager
import com.quaravik.sensor.basedata.PolicyManager
import com.quaravik.sensor.basedata.SensorController
import com.quaravik.sensor.basedata.SensorControllerModule
import com.quaravik.sensor.baseui.helpers.MoveToDashboardUsingIntentImpl
import com.quaravik.sensor.driverdata.DriverManagerImpl
import com.quaravik.sensor.feature.MainActivity
import com.daldevo.abstractionsutils.models.JourneysRealmModule
import com.daldevo.abstractionsutils.models.UserAssociationRealmModule
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.abstractionsutils.utils.ApiReturnCode
import com.daldevo.sensor.services.QuaravikLocationService
import com.daldevo.sensor.services.SensorWakeController
import com.onesignal.OneSignal
import brand.BrandConfig
import sync.ResetPasswordEvent
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import sync.SessionHost
import sync.SyncHost
import com.quaravik.sensor.baseui.helpers.ScheduledTaskController
import com.daldevo.sensor.util.LocalNotificationManagerControllerModule
import logging.AppLogger
import io.realm.Realm
import java.util.HashMap
import java.util.concurrent.TimeUnit
import app.device.AppConfig
import app.device.AppInfo
import app.device.MemoryTrimLevel
import app.device.PermissionChecks
import app.device.Preferences
import app.device.ServiceRunningCheck
import app.device.TrackingController
import app.device.UserPermissionsChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import work.WorkScheduler
import beacon.BeaconMonitor
import beacon.BeaconTracker
import nl.anwb.veiligrijdenautoverzekeringsensor.BuildConfig
import nl.anwb.veiligrijdenautoverzekeringsensor.R
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.logging.LogManager
import org.altbeacon.beacon.logging.Loggers
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import app.journey2.JourneyApiClient
import analytics.Analytics
import app.sensorlog.LogFileManager
import app.journey4.QuaravikBluetooth
import app.journey4.PermissionChangeManager
import app.permissions.LocationSettingsHelper
import unnamed.ActivityLifecycleTracker
import app.di2.JourneySyncer
import app.di2.OneSignalSetup
import app.di2.PushNotificationProcessor
import app.di2.getDiModule
import app.sensor2.LogFileInitializer
import devicestate.DeviceStateHandler

/**
 * Implements many host interfaces, so other components reach sensor, data, session, sync,
 * notification and scheduling services through this one Application object; as
 * Configuration.Provider it also supplies WorkManager's configuration.
 */
class FeedbackApp : MultiDexApplication(),
    SensorControllerModule, DataModule, SessionHost, SyncHost,
    ResetPasswordEvent, QuaravikBluetooth, LifecycleObserver,
    ScheduledTaskController, LocalNotificationManagerControllerModule, Configuration.Provider {

    // No manifest merging brings WorkManager's startup initializer: WorkManager.getInstance
    // initialises itself on demand from this configuration.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Used only by onTrimMemory to restart the sensor after memory pressure.
     */
    override val startSensor: SensorWakeController by inject()
    override val logFileManager: LogFileManager by inject()
    override val sensorController: SensorController by inject()
    /**
     * Assigned only in setupOneSignalIfLoggedIn, whose isInitialized guard means it is created at
     * most once per process; reading it before then throws UninitializedPropertyAccessException.
     */
    override lateinit var oneSignalNotification: OneSignalManager

    /**
     * Every `by inject()` property resolves lazily from Koin on first read, so none may be touched
     * before startKoin runs in onCreate.
     */
    val sensorMonitor: TrackingController by inject()
    private val runningServiceChecker: ServiceRunningCheck by inject()
    /**
     * Supplies the beacon id for sign-out analytics and receives the last-seen date back after
     * preferences are wiped on logout.
     */
    private val beaconIdStore: BeaconTracker by inject()

    override val sessionStore: PermissionChangeManager by inject()

    /**
     * Returns the same injected instance as sessionStore, so both interface views share one
     * object.
     */
    override fun getNotificationManagerController(): PermissionChangeManager = sessionStore

    /**
     * These three are assigned once in registerLogoutReceivers; neither logout nor onTerminate
     * unregisters them, so they stay registered for the life of the process.
     */
    private var startRecordingReceiver: BroadcastReceiver? = null
    private var stopRecordingReceiver: BroadcastReceiver? = null
    private var logoutIntentReceiver: BroadcastReceiver? = null
    /**
     * Nothing in this class assigns it; onCreate passes whether it is null to
     * turnOnSensorComponents, and logout refreshes it when it is a MainActivity.
     */
    var currentActivity: Activity? = null

    private val preferences: Preferences by inject()
    private val trackingUtil: AnalyticsService by inject()
    private val localNotificationFactory: LocalNotificationFactory by inject()
    private val workManager: WorkScheduler by inject()
    /**
     * scheduleTasks uses this injected instance, while onCreate builds its own local BrandConfig
     * for the GDPR check.
     */
    private val brandConfig: BrandConfig by inject()
    override val bluetoothManager: PermissionChecks by inject()
    override val authDataSource: AuthDataSource by inject()
    override val feedbackDataSource: FeedbackDataSource by inject()
    override val journeyDataSource: JourneyDataSource by inject()
    override val loginManager: LoginManager by inject()
    override val mileageManager: MileageManager by inject()
    override val userPermissionsChecker: UserPermissionsChecker by inject()

    override val policyManager: PolicyManager by inject()
    override val quaravikBeaconApp: BeaconMonitor by inject()
    /**
     * Built on first access, for example when setupOneSignalIfLoggedIn creates the push processor,
     * from authDataSource and this Application as context.
     */
    override val driverManager: DriverManager by lazy {
        return@lazy DriverManagerImpl(authDataSource, "https://api.example/",
            this)
    }

    /**
     * Keeps the part before the first hyphen, e.g. "4.2.1-beta" gives "4.2.1"; a name with no
     * hyphen is kept whole.
     */
    private val version: String = BuildConfig.VERSION_NAME.split("-").first()

    /**
     * Must be set in onCreate before registerDeviceReceivers can run, because the three device
     * receivers call into it.
     */
    private lateinit var deviceLevelPermissionReceivers: DeviceStateHandler

    override  fun onCreate() {
        super.onCreate()
        // Realm must be initialised before any Realm instance is opened, including the wipes in
        // deleteUserDataOnLogout.
        Realm.init(applicationContext)
        AppInfo.setAppInfo(BuildConfig.VERSION_NAME,
            BuildConfig.VERSION_CODE)
        // Koin has to start before initLogging, which reads the injected logFileManager.
        startKoin {
            androidContext(this@FeedbackApp)
            modules(listOf(getDiModule()))
        }
        initLogging()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        val activityLifeCycle = ActivityLifecycleTracker()
        registerActivityLifecycleCallbacks(activityLifeCycle)

        // Created ahead of the login-dependent registration below, so the receivers never see an
        // uninitialised handler.
        deviceLevelPermissionReceivers = DeviceStateHandler(preferences, workManager)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        disableTracking()

        // A stored host is used as a prefix with "sensor/" appended, so it must end with a slash;
        // an empty host falls back to the built-in default.
        JourneyApiClient.SENSOR_URL =
            if (authDataSource.host.isNotEmpty()) authDataSource.host + "sensor/" else "https://api.example/sensor/"
        AppConfig.serverUrl = authDataSource.host.ifEmpty { "https://api.example/" }

        // Seeds a default for the other-drivers onboarding path key.
        preferences.setDefaultPreference("com.quaravik.sensor.onboarding.otherdrivers_path",
            "/app/bestuurders")

        AppLogger.info("LAUNCHING APP - in create")
        // Empties the parser list of the AltBeacon BeaconManager singleton, so no beacon layout is
        // parsed until another component adds one.
        BeaconManager.getInstanceForApplication(this).beaconParsers.clear()
        val brandConfig = BrandConfig(applicationContext)

        // True when the brand does not require GDPR consent or the stored flag is true. Example:
        // consent required and flag false gives false, so analytics and push setup are skipped.
        val isGdprAccepted = !(brandConfig.isGdprRequired() &&
            !preferences.getPreference("com.quaravik.sensor.gdpr_accepted", false, false))

        // Logout and recording receivers are registered on every start, logged in or not.
        registerLogoutReceivers(this)
        authDataSource.ensureUserExistsIfLoggedIn()

        if (isGdprAccepted) {
            setupAnalytics()
        }
        // Runs unconditionally, unlike scheduleTasks, which needs a logged-in user.
        LogManagerScheduler.scheduleJobs(applicationContext)
        scheduleTasks()
        try {
            // Device receivers are registered only for a logged-in user with an active
            // journey-recording policy; logout and onTerminate unregister under the same
            // condition.
            if (authDataSource.isLoggedIn && authDataSource.ownsActiveJourneyRecordingPolicy) {
                registerDeviceReceivers()
                AppLogger.info("App onCreate calling applicationComponentManager turnOnSensorComponents")
                // Passes true when no activity is tracked yet.
                sensorMonitor.turnOnSensorComponents(currentActivity == null)
            }
        } catch (e: IllegalArgumentException) {
            AppLogger.warn("Error while registering receivers: " + e.stackTrace)
        }

        // Both values are truncated, e.g. 90,000,000 ms gives 1 day and 25 hours.
        val daysSinceLastReboot = TimeUnit.MILLISECONDS.toDays(SystemClock.uptimeMillis())
        val hoursSinceLastReboot = TimeUnit.MILLISECONDS.toHours(SystemClock.uptimeMillis())
        AppLogger.info("Days since last reboot: $daysSinceLastReboot}")
        AppLogger.info("Hours since last reboot: $hoursSinceLastReboot}")
        onStartupComplete()
    }

    private fun onStartupComplete() {
    }

    private fun disableTracking() {
        AppConfig.uploadOnWifiOnly = false
    }

    /**
     * Called from onCreate and onLogin; all three receivers forward device state changes to
     * deviceLevelPermissionReceivers.
     */
    private fun registerDeviceReceivers() {
        AppLogger.info("The jobs are being registered")
        registerReceiverCompat(bluetoothReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        registerReceiverCompat(gpsStatusReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        registerReceiverCompat(powerSavingReceiver,
            IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
    }

    /**
     * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps' broadcasts
     * are not delivered to it while system broadcasts still are; older versions register without a
     * flag.
     */
    private fun registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Order matters: stores are wiped, the beacon last-seen date is read, preferences are cleared,
     * then GDPR acceptance and the last-seen date are written back, so the next onCreate treats
     * consent as given.
     */
    private fun deleteUserDataOnLogout() {
        AppLogger.info("Deleting data during logout")
        // Each store is wiped in its own transaction; an exception aborts that transaction and
        // propagates, leaving later stores and preferences uncleared.
        FeedbackAppRealmModule.realmInstance.executeTransaction { clearFeedbackRealm(it) }
        JourneysRealmModule.realmInstance.executeTransaction { clearJourneyRealm(it) }
        UserAssociationRealmModule.realmInstance.executeTransaction { clearUserAssociationRealm(it) }

        // Read before preferences are cleared; the last-seen date is written back after the clear.
        val lastSeenDate = quaravikBeaconApp.getLastSeenDate()
        preferences.clear()
        preferences.setPreference("com.quaravik.sensor.gdpr_accepted", true, false)
        beaconIdStore.setLastSeenDate(lastSeenDate)
    }

    private fun clearFeedbackRealm(it: Realm) {
        it.deleteAll()
    }

    private fun clearJourneyRealm(it: Realm) {
        it.deleteAll()
    }

    private fun clearUserAssociationRealm(it: Realm) {
        it.deleteAll()
    }

    /**
     * A null context is ignored; otherwise the current power-save state is read from PowerManager
     * and checked.
     */
    private val powerSavingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.info("Handling powerSavingReceiver action")
            context?.let {
                val powerManager = it.getSystemService(Context.POWER_SERVICE) as PowerManager
                deviceLevelPermissionReceivers.checkPowerSaveMode(powerManager, it)
            }
        }
    }

    /**
     * Requires a non-null context although it only forwards the intent, whose extras carry the
     * adapter state.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.info("Handling BluetoothReceiver action")
            context ?: return
            intent?.let { deviceLevelPermissionReceivers.onBluetoothStateChanged(it) }
        }
    }

    /**
     * Builds a fresh LocationSettingsHelper on each provider change and passes it with the
     * LocationManager.
     */
    private val gpsStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.info("Handling gpsReceiver action")
            context ?: return
            deviceLevelPermissionReceivers.onGpsStateChanged(LocationSettingsHelper(),
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager, context)
        }
    }

    /**
     * join suspends until the IO coroutine finishes, but the heartbeat result is only logged; the
     * Nothing error type means it always returns Ok(true).
     */
    private suspend fun sendHeartbeat(): Result<Boolean, Nothing> {
        CoroutineScope(Dispatchers.IO).launch {
            val heartbeatStatus = JourneySyncer(applicationContext).sendHeartbeat(false)
            AppLogger.info("Logging out hearbeat status: $heartbeatStatus")
        }.join()
        return Ok(true)
    }

    /**
     * The LogFileInitializer is built only for its constructor's effect; AltBeacon's logging is
     * then routed to the app's logger with verbose output.
     */
    private fun initLogging() {
        LogFileInitializer(logFileManager)
        LogManager.setLogger(Loggers.apiTrackingLogger())
        LogManager.setVerboseLoggingEnabled(true)
    }

    /**
     * The guard makes repeated calls from setupAnalytics and addOneSignalPolicyTag harmless after
     * the first successful setup. The dashboard helper is added as a process lifecycle observer
     * before it is handed to the push processor that OneSignalSetup wraps.
     */
    private fun setupOneSignalIfLoggedIn() {
        if (authDataSource.isLoggedIn && !this::oneSignalNotification.isInitialized) {
            val intent = Intent(this, MainActivity::class.java)
            val moveToDashboardImpl = MoveToDashboardUsingIntentImpl(applicationContext,
                authDataSource,
                intent)
            ProcessLifecycleOwner.get().lifecycle.addObserver(moveToDashboardImpl)
            val provideNotificationProcessor = PushNotificationProcessor(preferences,
                sensorController, driverManager, loginManager, trackingUtil, moveToDashboardImpl, authDataSource)

            oneSignalNotification =
                OneSignalSetup(applicationContext, provideNotificationProcessor)
            oneSignalNotification.setUpOneSignal()
        }
    }

    /**
     * onCreate calls this only after GDPR acceptance; onActionCode calls it unconditionally.
     */
    private fun setupAnalytics() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        firebaseAnalytics.setUserProperty("Environment", getEnvironmentName())
        setupOneSignalIfLoggedIn()
    }

    /**
     * Maps "debug" to "dev" and "release" to "live"; any other build type, e.g. "staging", is
     * passed through lowercased.
     */
    private fun getEnvironmentName(): String {
        val build = BuildConfig.BUILD_TYPE.lowercase(AppConfig.locale)
        return when (build) {
            "debug" -> "dev"
            "release" -> "live"
            else -> BuildConfig.BUILD_TYPE.lowercase(AppConfig.locale)
        }
    }

    /**
     * syncHost is this Application, so a logout broadcast runs the logout method below.
     */
    private fun registerLogoutReceivers(syncHost: SyncHost) {
        logoutIntentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts arriving while logged out are ignored. With no extras the logout code
                // is null; with extras but no code key, Bundle.getInt returns 0.
                if (authDataSource.isLoggedIn) {
                    AppLogger.info("logoutIntentReceiver")
                    if (intent.extras == null) {
                        syncHost.logout(true, null, LoggedInStatus.loggedOutByApp)
                    } else {
                        syncHost.logout(true,
                            null,
                            LoggedInStatus.loggedOutByApp,
                            intent.extras?.getInt("APP_LOGOUT_RESPONSE_CODE"))
                    }
                }
            }
        }
        registerReceiverCompat(logoutIntentReceiver!!, IntentFilter("com.quaravik.sensor.action_logout"))
        stopRecordingReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                sensorMonitor.turnOffSensorComponents()
// Remember that monitoring was switched off on purpose
                preferences.setBooleanPreference("com.quaravik.sensor.intentionally_disabled_monitoring", true)
            }
        }
        registerReceiverCompat(stopRecordingReceiver!!, IntentFilter("com.quaravik.sensor.action_stop_recording"))

        // Turns sensor components on, clears the intentionally-disabled flag and confirms
        // re-enabling on the Default dispatcher without waiting for it.
        startRecordingReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                AppLogger.info("Starting monitoring from intent")
                sensorMonitor.turnOnSensorComponents(false)
                preferences.setBooleanPreference("com.quaravik.sensor.intentionally_disabled_monitoring", false)
                CoroutineScope(Dispatchers.Default).launch {
                    loginManager.confirmSensorReEnabled()
                }
            }
        }
        registerReceiverCompat(startRecordingReceiver!!, IntentFilter("com.quaravik.sensor.action_start_recording"))
    }

    /**
     * The user and beacon id are read before deleteUserDataOnLogout wipes stores and preferences.
     * The heartbeat is launched without waiting, so it can run while the data is being wiped.
     */
    override fun logout(relaunchApp: Boolean,
        activityToFinish: Activity?,
        loggedOutReason: LoggedInStatus,
        appLogoutCode: Int?) {
        authDataSource.isLoggedInFlow.value = false
        // Removes the same "p_" tag that addOneSignalPolicyTag sets, using the policy number
        // before it is cleared.
        removeOneSignalPolicyTag(authDataSource.policyNumber)
        try {
            if (authDataSource.isLoggedIn && authDataSource.ownsActiveJourneyRecordingPolicy) {
                AppLogger.info("Device permission receivers are being unregistered on logout " + loggedOutReason)
                unregisterReceiver(bluetoothReceiver)
                unregisterReceiver(gpsStatusReceiver)
                unregisterReceiver(powerSavingReceiver)
            }
        } catch (e: IllegalArgumentException) {
            AppLogger.info("Error while unregistering receivers " + e.stackTrace)
        }

        Analytics.track("Logging out", HashMap<String, Any>())
        authDataSource.loggedInStatus = loggedOutReason

        val beaconId = beaconIdStore.beaconId
        val appUser = authDataSource.getAppUser(authDataSource.myUser, beaconId)

        // Reference comparison: only loggedOutByUser counts as a user sign-out; every other reason
        // is reported as app-initiated.
        val loggedOutByUser = (loggedOutReason === LoggedInStatus.loggedOutByUser)
        // A null code stays null; otherwise it is converted to an ApiReturnCode for analytics.
        val analyticsLogoutCode = appLogoutCode?.let { ApiReturnCode.fromCode(it) }

        trackingUtil.trackSignOut(appUser, loggedOutByUser, analyticsLogoutCode)

        AppLogger.info("Sending heartbeat during logout $loggedOutReason")
        CoroutineScope(Dispatchers.IO).launch {
            val heartbeatStatus = sendHeartbeat()
            AppLogger.info("Logging out heartbeat status: $heartbeatStatus")
        }

        AppLogger.info("logout - reset data & updateUI")
        deleteUserDataOnLogout()
        sensorMonitor.turnOffAndRemindToLogIn()
        // A non-null activityToFinish must implement UIComponentsController, or this cast throws
        // ClassCastException.
        if (activityToFinish != null) {
            (activityToFinish as UIComponentsController).refreshUi()
        }
        // Without an explicit activity, only a current MainActivity is refreshed.
        if (activityToFinish == null && currentActivity is MainActivity) {
            (currentActivity as UIComponentsController).refreshUi()
        }
        authDataSource.isLoggedInFlow.value = false
        if (relaunchApp) {
            AppLogger.info("Relaunch app as logging out")
            // The launch intent is non-null-asserted, and NEW_TASK with CLEAR_TASK replaces the
            // existing task, so the app starts afresh in its logged-out state.
            val i = baseContext.packageManager
                .getLaunchIntentForPackage(baseContext.packageName)!!
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            if (activityToFinish != null) {
                activityToFinish.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            }
        } else {
            AppLogger.info("Logging out without relaunch")
        }
    }

    /**
     * Called from onCreate and onLogin; the recording-policy flag is passed through to
     * TaskScheduler.
     */
    fun scheduleTasks() {
        if (authDataSource.isLoggedIn) {
            TaskScheduler.scheduleJobs(workManager,
                brandConfig,
                authDataSource.ownsActiveJourneyRecordingPolicy)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLogger.info("onTerminate")
        // Sensor components are switched off before the device receivers, and a missing
        // registration is only logged.
        sensorMonitor.turnOffSensorComponents()
        try {
            if (authDataSource.isLoggedIn && authDataSource.ownsActiveJourneyRecordingPolicy) {
                AppLogger.info("Device permission receivers are being unregistered onTerminate")
                unregisterReceiver(bluetoothReceiver)
                unregisterReceiver(gpsStatusReceiver)
                unregisterReceiver(powerSavingReceiver)
            }
        } catch (e: IllegalArgumentException) {
            AppLogger.warn("The receivers are already unregistered: ${e.message}")
        }
    }

    /**
     * INITIAL_LOGIN is set even when no user is logged in. An IllegalArgumentException thrown
     * while tagging, scheduling or registering skips the later steps, including that preference.
     */
    override fun onLogin() {
        try {
            if (authDataSource.isLoggedIn) {
                AppLogger.info("The user has been logged in acknowledged in application")
                addOneSignalPolicyTag(authDataSource.policyNumber)
                scheduleTasks()
                if (authDataSource.ownsActiveJourneyRecordingPolicy) {
                    AppLogger.info("The jobs device permission receivers are being registered on login")
                    registerDeviceReceivers()
                }
                // The recording-policy flag is passed straight to setSuspended.
                sensorMonitor.setSuspended(authDataSource.ownsActiveJourneyRecordingPolicy)
            }
            preferences.setBooleanPreference("INITIAL_LOGIN", true)

        } catch (e: IllegalArgumentException) {
            AppLogger.warn("The receivers are already registered: ${e.message}")
        }
    }

    /**
     * OneSignal is set up first, then a tag is sent, e.g. policy "12345" sends key "p_12345" with
     * value "true".
     */
    fun addOneSignalPolicyTag(policyNumber: String) {
        AppLogger.info("Setting up onesignal on login")
        setupOneSignalIfLoggedIn()
        OneSignal.sendTag("p_$policyNumber", "true")
    }

    fun removeOneSignalPolicyTag(policyNumber: String) {
        OneSignal.deleteTag("p_$policyNumber")
    }

    /**
     * A manual heartbeat is scheduled only for a logged-in user; otherwise the request is dropped.
     */
    override fun scheduleWithDelay(attempt: Int, delayInSeconds: Long) {
        if (authDataSource.isLoggedIn) {
            TaskScheduler.scheduleManualHeartbeat(preferences, workManager, attempt, delayInSeconds)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (authDataSource.isLoggedIn) {
            AppLogger.info("in on trim memory - level: ${MemoryTrimLevel.describe(level)}")
            // getMyMemoryState fills the new RunningAppProcessInfo in place, which is then logged.
            val myProcessMemoryState = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(myProcessMemoryState)
            AppLogger.info("The current memory state in on trim: $myProcessMemoryState")
            // After memory pressure the sensor is restarted only if QuaravikLocationService is no
            // longer running.
            if (!runningServiceChecker.isServiceRunning(QuaravikLocationService::class.java)) {
                AppLogger.info("in on trim memory & starting sensor")
                startSensor.startSensorIfRequired(false)
            } else {
                AppLogger.info("in on trim memory & no need to start location service as already running")
            }
        }
    }

    /**
     * The action code is not used; any code simply reruns analytics and push setup.
     */
    override fun onActionCode(actionCode: String) {
        setupAnalytics()
    }
}
