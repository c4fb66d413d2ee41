/*
 * Hosts the app's Compose UI and connects the activity lifecycle to injected services for login
 * state, permissions, sensor start, network, power saving and in-app updates. onCreate records
 * open and install times, handles a notification tap in the launch intent, and sets Compose
 * content whose AppStateViewModel receives the powerSaveMode and networkConnected flows plus the
 * nav controller. onStart registers network and power-save receivers, and for owners of an active
 * journey recording policy also Bluetooth and location-provider receivers; onStop unregisters
 * them. onResume schedules tasks and, once logged in with onboarding complete, updates policy
 * state, builds a PermissionPlan and may start the sensor. Screens read spinner and retry state
 * from flows that the UIComponentsController methods set.
 */
package com.quaravik.sensor.feature

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.DriverUtils
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.LocalNotificationFactory
import com.quaravik.sensor.basedata.LoginManager
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.MileageManager
import com.quaravik.sensor.basedata.PolicyManager
import com.quaravik.sensor.basedata.toIsoString
import brand.BrandConfig
import com.quaravik.sensor.baseui.helpers.MainActivityCallbacks
import com.quaravik.sensor.baseui.helpers.ScheduledTaskController
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import com.quaravik.sensor.feature.presentation.evsaLia.AppStateViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.SensorWakeController
import com.daldevo.sensor.util.LocalNotificationManagerControllerModule

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONObject
import org.koin.androidx.compose.koinViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import beacon.BeaconMonitor
import beacon.BeaconTracker
import app.device.ActivityLifecycleHook
import app.device.AppConfig
import app.device.DateUtils
import app.device.DateUtils.formatUtc
import app.device.NetworkUtils
import app.device.NotificationSender
import app.device.NotificationType
import app.device.PermissionChecks
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import logging.AppLogger
import login.presentation.navigateToLogin
import navigation.NavigationCallbacks
import app.onboarding.PermissionResultContract
import app.permissions.LocationServiceStarter
import app.permissions.LocationSettingsHelper
import app.permissions.PermissionDialogs
import app.permissions.PermissionPlan
import app.permissions.PermissionPreferenceStore
import app.permissions.RequestPermissionSupport
import resources.MileageColorIds
import screens.ApplicationComposable
import app.screens.SensorStartController
import ui.ViewIds

import java.util.GregorianCalendar
import java.util.Locale

/**
 * Implements the callback interfaces that screens and helpers call into, and KoinComponent, which
 * supplies the inject() and get() used for every service below.
 */
class MainActivity : AppCompatActivity(),
    MainActivityCallbacks,
    NavigationCallbacks,
    UIComponentsController,
    KoinComponent {

    // locals
    val locationServiceStarter: LocationServiceStarter = LocationSettingsHelper(this)
    /**
     * Assigned only in onLoggedInResume when the user owns an active journey recording policy, so
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var appNavigator: RequestPermissionSupport
    /**
     * Starts true; onCreate overrides it from the intent extra only when the activity was brought
     * to front, and the safe_driving_closed action code sets it to false.
     */
    private var showSafeDriving = true
    /**
     * Guards the Bluetooth and GPS receivers: onStart registers them only while this is false, and
     * onStop and unregisterReceivers unregister only while it is true, so neither pair runs twice
     * in a row.
     */
    private var receiversRegistered = false

    /**
     * Registered in a field initializer, so it runs during construction, before the activity is
     * started, as registerForActivityResult requires; it is handed to ApplicationComposable, and
     * its results arrive in onActivityResultReceived.
     */
    var activityResultLauncher =
        registerForActivityResult(PermissionResultContract()) { onActivityResultReceived(it) }
        private set

    /**
     * Assigned inside the setContent composition, so it is only usable after the first
     * composition; onResume reads it only in the login branch.
     */
    private lateinit var composeNavController: NavHostController

    /**
     * Stays 0 until loadUninvitedDriverCount gets a driver list; an error leaves the previous
     * value in place.
     */
    private var uninvitedDriverAlertCount = 0
    /**
     * Written only through setUserNeedsToTakeAction.
     */
    private var userNeedsToTakeAction = false
    /**
     * These two flows are public so Compose can collect them, and they are set in tandem:
     * showBlockingSpinner clears retry and showRetry clears the spinner, so the methods below
     * never leave both true.
     */
    val blockingSpinnerShown = MutableStateFlow(false)
    val retryShown = MutableStateFlow(false)

    // services
    private val userPermissionsChecker: UserPermissionsChecker by inject()
    /**
     * Each injected service is resolved from Koin lazily, on first access, not when the activity
     * is constructed.
     */
    private val analyticsTracker: AnalyticsService by inject()
    private val notificationSender: NotificationSender by inject()
    private val notificationFactory: LocalNotificationFactory by inject()
    private val preferences: PreferenceStore by inject()
    private val drivingDetector: ActivityLifecycleHook by inject()
    private val authDataSource: AuthDataSource by inject()
    private val feedbackDataSource: FeedbackDataSource by inject()
    private val loginManager: LoginManager by inject()
    private val permissionChecks: PermissionChecks by inject()
    private val startSensor: SensorWakeController by inject()
    private val policyManager: PolicyManager by inject()
    private val driverManager: DriverManager by inject()
    private val mileageManager: MileageManager by inject()
    private val brandConfig: BrandConfig by inject()
    private val beaconMonitor: BeaconMonitor by inject()
    private val mainFeatureConfig: MainFeatureConfig by inject()

    // stuff
    private val powerSaveMode = MutableStateFlow(false)
    /**
     * Starts true so the UI does not report "offline" before registerNetworkReceiver pushes the
     * real state; powerSaveMode above starts false and is set from PowerManager.
     */
    private val networkConnected = MutableStateFlow(true)
    /**
     * Preference key for the boolean that storeLoginFlag writes.
     */
    private var hasVisitedDashboardKey = "com.quaravik.sensor.has_visited_dashboard_before"

    /**
     * Replaced with a new instance on every onStart and unregistered in onStop.
     */
    private var networkReceiver: NetworkStateReceiver? = null
    /**
     * Replaced on every registerPowerSaveReceiver call; onStop unregisters whichever instance is
     * held here.
     */
    private var powerSaveReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen must be installed before super.onCreate.
        installSplashScreen()
        // The extra is read only when FLAG_ACTIVITY_BROUGHT_TO_FRONT is set; if that bit is set
        // but the extra is missing, the current value (true) is kept.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            showSafeDriving = intent.getBooleanExtra("com.quaravik.ShowSafeDriving.KEY", showSafeDriving)
        }
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the injected services are resolved against a created
        // activity; it records the open time, then pushes install times to analytics, then handles
        // any notification tap in the launch intent.
        recordLastOpenedTime()
        recordInstallTimes()
        handleNotificationIntent()

        //compose
        setContent {
            // rememberNavController returns the same controller across recompositions, so
            // re-running this assignment keeps the field pointing at one instance.
            composeNavController = rememberNavController()

            // Get AppStateViewModel with parameters using Koin
            val appStateViewModel: AppStateViewModel =
                koinViewModel { parametersOf(powerSaveMode, networkConnected, composeNavController) }

            // Lifecycle ignores an observer it already holds, so running this again on
            // recomposition adds no duplicate callbacks as long as koinViewModel returns the same
            // instance.
            lifecycle.addObserver(appStateViewModel)

            val window = window
            ApplicationComposable(
                authDataSource,
                composeNavController,
                appStateViewModel,
                locationServiceStarter,
                activityResultLauncher,
                mainFeatureConfig,
                feedbackDataSource,
                window
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores the current time in ISO form on every destroy, including destroys caused by
        // configuration changes.
        authDataSource.viewPolicyMiddleDayTerm = GregorianCalendar().toIsoString()
        // Cleared only while it is still this activity's: a newer MainActivity (e.g. opened with
        // CLEAR_TASK from a push) has already set its own in onResume before this onDestroy runs.
        if (NetworkStateReceiver.listener === networkListener) NetworkStateReceiver.listener = null
        // Pairs with the registration in onActivityResult; the manager is created again from the
        // application context just to remove installStateListener.
        AppUpdateManagerFactory.create(applicationContext).unregisterListener(installStateListener)
    }

    /**
     * On devices whose manufacturer reads SONY in any letter case, also reads that vendor's
     * setting, where 1 means power saving; the flow itself is always set from PowerManager
     * afterwards.
     */
    private fun updatePowerSaveState() {
        if (Build.MANUFACTURER.uppercase(Locale.UK) == "SONY") {
            // Defaults to 0, which counts as not power saving, when the setting does not exist.
            val state = Settings.Secure.getInt(contentResolver, "somc.stamina_mode", 0)
            updatePowerSaveMode(state == 1) // 1 is power saving mode
        }

        val powerManager = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        powerSaveMode.value = powerManager.isPowerSaveMode
        updatePowerSaveMode(powerManager.isPowerSaveMode)
    }

    private fun scheduleTasks(authDataSource: AuthDataSource) {
        // Policy owners get a repeat interval of 240 and everyone else 0; the initial delay passed
        // is always 0.
        val repeatInterval = if (authDataSource.ownsActiveJourneyRecordingPolicy) 240L else 0L
        (application as ScheduledTaskController).scheduleWithDelay(0, repeatInterval)
    }

    private fun storeLoginFlag(visited: Boolean) {
        // Writes through a new PreferenceStore bound to this activity rather than the injected
        // preferences.
        PreferenceStore(this).setPreference(hasVisitedDashboardKey, visited)
    }

    private fun registerNetworkReceiver() {
        // The listener is held on NetworkStateReceiver itself, not on an instance, so the last activity
        // to call this receives every change.
        NetworkStateReceiver.listener = networkListener
        // Pushes the current connectivity right away, so networkConnected is correct even if no
        // connectivity broadcast follows.
        networkListener.onConnectivityChanged(NetworkUtils.isConnected(this))
    }

    /**
     * One object per activity instance, which is what lets onDestroy tell by identity whether the
     * static listener is still this activity's.
     */
    private val networkListener = object : NetworkStateReceiver.ConnectivityListener {
        override fun onConnectivityChanged(isConnected: Boolean) {
            networkConnected.value = isConnected
        }
    }

    /**
     * Always returns false, so onResume always takes its else branch.
     */
    private fun shouldShowLogin(): Boolean {
        return false
    }

    private fun updatePolicyState(authDataSource: AuthDataSource) {
        // Resolved from Koin on each call.
        val beaconSettings: BeaconTracker = get()
        // Switching is requested only when BrandConfig evaluates true for the policy-ownership
        // flag and the BeaconTracker state is not set; for example, an owner whose beacon is
        // already set gets shouldSwitch false.
        val shouldSwitch = BrandConfig(this).evaluate(authDataSource.ownsActiveJourneyRecordingPolicy) &&
                !beaconSettings.state.isSet
        policyManager.switchToSensorPolicyIfNeeded(authDataSource, this@MainActivity, shouldSwitch)
    }

    private fun updatePowerSaveMode(isPowerSaveMode: Boolean) {
        brandConfig.evaluate(authDataSource.ownsActiveJourneyRecordingPolicy)
    }

    /**
     * Network and power-save receivers stay registered until onStop; only the Bluetooth and GPS
     * receivers are dropped here.
     */
    override fun onLogout() {
        authDataSource.setCurrentTheme("", true)
        authDataSource.justLoggedOut = true
        unregisterReceivers()
    }

    override fun onNewDesignRequested() {
        mainFeatureConfig.showNewDesign
    }

    override fun loadUninvitedDriverCount() {
        // Runs only when the user owns the currently viewed policy; for anyone else the count
        // keeps its last value.
        if (authDataSource.isPolicyOwner(authDataSource.viewPolicyNumber)) {
            // Subscription and observation both happen on the main thread, so the count field is
            // written on the UI thread; errors are only logged.
            driverManager.getAllDrivers()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { drivers -> uninvitedDriverAlertCount = DriverUtils(drivers).getUninvitedDriverAlertCount() },
                    { e -> AppLogger.exception(e) })
        }
    }

    private fun unregisterReceivers() {
        if (receiversRegistered) {
            // Both unregisters share one try: if the first throws, the second is skipped and
            // receiversRegistered stays true, so a later onStop tries again.
            try {
                unregisterReceiver(beaconReceiver)
                unregisterReceiver(gpsStatusReceiver)
                receiversRegistered = false
            } catch (e: IllegalArgumentException) {
                AppLogger.error("The receiver is already registered: ${e.message}")
            }
        }
    }

    private fun recordInstallTimes() {

        // PackageInfo times are epoch milliseconds, formatted here as UTC timestamps with a
        // literal Z suffix.
        val firstInstallTime = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).firstInstallTime
        val lastUpdateTime = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).lastUpdateTime

        // Both values are set as analytics user properties on every onCreate, overwriting earlier
        // ones.
        analyticsTracker.setUserProperty("app_last_updated", lastUpdateTime.formatUtc("yyyy-MM-dd'T'HH:mm:ss'Z'", AppConfig.locale))
        analyticsTracker.setUserProperty("app_last_installed", firstInstallTime.formatUtc("yyyy-MM-dd'T'HH:mm:ss'Z'", AppConfig.locale))
    }

    /**
     * Formats with the shared BeaconMonitor.dateFormat.
     */
    private fun recordLastOpenedTime() {
        loginManager.lastOpenedAppTime = BeaconMonitor.dateFormat.format(GregorianCalendar().time)
    }

    private val beaconReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // A missing extra yields -1, which matches no Bluetooth state, so nothing happens.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                // Only the turning-off transition refreshes the permission flow; turning on and
                // the other states are ignored.
                if (state == BluetoothAdapter.STATE_TURNING_OFF) userPermissionsChecker.refreshPermissionFlow()
            }
        }
    }

    private val gpsStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.info("Handling gpsReceiver action")
            // Acts only when the settings check fails with a resolvable exception, and then
            // refreshes permissions only if the GPS provider is actually off.
            locationServiceStarter.checkLocationSettings(this@MainActivity).addOnFailureListener { e ->
                if (e is ResolvableApiException) {
                    try {
                        // Uses the broadcast's context rather than the activity to look up
                        // LocationManager.
                        val locationManager = context?.getSystemService(LOCATION_SERVICE) as LocationManager
                        val isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        if (isGPSEnabled.not()) userPermissionsChecker.refreshPermissionFlow()

                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
            }
        }
    }

    fun showUpdateSnackbar() {

        val contextView = findViewById<View>(ViewIds.root)
        // LENGTH_INDEFINITE keeps the bar visible until the user taps RESTART or it is dismissed;
        // the tap goes to onRestartClicked.
        Snackbar.make(contextView, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
            .setAction("RESTART") { view: View -> onRestartClicked(view) }
            .setActionTextColor(resources.getColor(MileageColorIds.snackbarAction))
            .show()
    }

    // Attach a listener to the established AppUpdateManager.
    private val installStateListener = InstallStateUpdatedListener { state ->
        onUpdateStateChanged(state)
    }

    private fun onUpdateStateChanged(state: InstallState) {
        // Only DOWNLOADED shows the restart snackbar; every other install status is just logged.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
            AppLogger.info("Update will The current update status: " + state.installStatus())
        } else AppLogger.info("Update will update status: " + state.installStatus())
    }

    private fun onActivityResultReceived(result: Pair<*, Int>) {
        AppLogger.info("the activity result stuff is :  $result")
        // Only the result code 33046 is acted on, and only by logging whether background use is
        // still restricted; other codes are only logged above.
        when (result.second) {
            33046 -> {
                if (userPermissionsChecker.isBackgroundRestricted()) {
                    AppLogger.error("background ignored still restricted and is optimised: ${!userPermissionsChecker.isBatteryOptimisationIgnored()}")
                } else {
                    AppLogger.error("background ignored no longer restricted")
                }
            }
        }
    }

    private fun onRestartClicked(view: View) {
        // Records that the user chose to restart before completeUpdate, because completing the
        // update restarts the app.
        preferences.setPreference("HAS_USER_MANUALLY_UPDATED", true)
        AppUpdateManagerFactory.create(applicationContext).completeUpdate()
    }

    // UIComponentsController: the screens are drawn from state flows, so a refresh re-reads them.
    override fun refreshUi() = runOnUiThread {
        // runOnUiThread lets callers on any thread trigger this: it reloads power-save state, then
        // the uninvited-driver count.
        updatePowerSaveState()
        refreshComponents()
    }

    /**
     * Refreshing components means only reloading the uninvited-driver count.
     */
    override fun refreshComponents() = loadUninvitedDriverCount()

    override fun logout() = onLogout()

    override fun showNavigationBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun hideNavigationBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun showActionBar() {
        supportActionBar?.show()
    }

    override fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Clears retry first so the two flows are never true together.
     */
    override fun showBlockingSpinner() {
        retryShown.value = false
        blockingSpinnerShown.value = true
    }

    /**
     * Leaves retryShown as it is.
     */
    override fun hideBlockingSpinner() {
        blockingSpinnerShown.value = false
    }

    /**
     * Clears the spinner first so retry replaces it.
     */
    override fun showRetry() {
        blockingSpinnerShown.value = false
        retryShown.value = true
    }

    /**
     * Sets the same has-visited flag that onLoggedInResume also writes on every resume.
     */
    override fun onDashboardCreated() = storeLoginFlag(true)

    override fun setUserNeedsToTakeAction(userNeedsToTakeAction: Boolean) {
        this.userNeedsToTakeAction = userNeedsToTakeAction
    }

    override fun onNavigationDone() {
    }

    override fun onNavigationStarted() {
    }

    override fun onResume() {
        super.onResume()

        // Since shouldShowLogin returns false, execution always reaches the logged-in checks
        // below.
        if (shouldShowLogin()) {
            AppLogger.info("resuming - should show login")
            composeNavController.navigateToLogin()
        } else {
            AppLogger.info("resuming main activity...")

            // Tasks are scheduled on every resume while logged in, even before onboarding is
            // complete.
            if (authDataSource.isLoggedIn) {
                scheduleTasks(authDataSource)
            }

            // Full resume work needs both login and completed onboarding; login alone only
            // schedules tasks.
            if (authDataSource.isLoggedIn && authDataSource.isOnBoardingComplete) {
                onLoggedInResume(authDataSource)

                // Policy owners also get notification observers set up and a second permission
                // refresh after onLoggedInResume.
                if (authDataSource.ownsActiveJourneyRecordingPolicy) {
                    (application as LocalNotificationManagerControllerModule).getNotificationManagerController().setupObservers()
                    userPermissionsChecker.refreshPermissionFlow()
                }
            }
        }
    }

    /**
     * Order matters: policy state is updated before the network listener and permission plan are
     * set up, and the sensor is started last, only after the permission flow reports true.
     */
    private fun onLoggedInResume(authDataSource: AuthDataSource) {
        preferences.setPreference(
            "LAST_OPENED_APP",
            DateUtils.nowIsoUtc(AppConfig.locale)
        )
        AppLogger.info("app onResume - logged in and onboarding complete")

        // May switch to the sensor policy; the decision is made in updatePolicyState.
        updatePolicyState(authDataSource)

        // Re-claims the static network listener on each resume, so the most recently resumed
        // activity receives connectivity changes.
        registerNetworkReceiver()
        storeLoginFlag(true)

        // Non-owners skip power-save refresh, the permission plan and sensor start.
        if (authDataSource.ownsActiveJourneyRecordingPolicy) {
            updatePowerSaveState()
            // A new PermissionPlan is built on each resume, each with its own PreferenceStore
            // instances.
            appNavigator =
                PermissionPlan(
                    userPermissionsChecker,
                    PermissionPreferenceStore(PreferenceStore(application)),
                    PermissionDialogs(this@MainActivity, permissionChecks, PreferenceStore(applicationContext)),
                    locationServiceStarter
                )
            // force is true when the beacon service state is unset or no beacon is in range; with
            // a set state and a beacon in range it is false, and because of the || short-circuit
            // isBeaconInRange is not called when the state is unset.
            if (userPermissionsChecker.refreshPermissionFlow())
                startSensor.startSensorIfRequired(
                    ignoreServiceCheck = false,
                    force = if (!beaconMonitor.beaconService.state.isSet || !beaconMonitor.isBeaconInRange())
                        true else false
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request code 8912 is handled; for it, results other than OK and CANCELED do
        // nothing.
        when (requestCode) {
            8912 -> {
                when (resultCode) {
                    // Inside apply, this is the JSONObject, so the event is tracked with the
                    // Button property already in it.
                    Activity.RESULT_OK -> {
                        // onActivityResult will be called with RESULT_OK if the user approves.
                        val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
                        // Starts listening for install progress so a DOWNLOADED state later shows
                        // the restart snackbar.
                        appUpdateManager.registerListener(installStateListener)
                        JSONObject().apply {
                            put("Button", AnalyticsService.PermissionEvent.ApproveAppUpdate)
                            analyticsTracker.track(AnalyticsService.TrackedEvent.ButtonTapped.name, this)
                        }
                        // Approving removes the pending update notification.
                        notificationSender.cancelNotification(notificationFactory.getUpdateAppNotificationUtil())
                    }

                    // Declining hands the update notification to sendNowOrLater instead of
                    // cancelling it.
                    Activity.RESULT_CANCELED -> {
                        JSONObject().apply {
                            put("Button", AnalyticsService.PermissionEvent.DismissAppUpdate)
                            analyticsTracker.track(AnalyticsService.TrackedEvent.ButtonTapped.name, this)
                        }
                        // since cancelled, send the update notification now or later
                        notificationSender.sendNowOrLater(
                            notificationFactory.getUpdateAppNotificationUtil()
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // A fresh receiver on each start; onStop unregisters it.
        networkReceiver = NetworkStateReceiver(applicationContext)
        networkReceiver!!.register()
        // Registered for every user, unlike the Bluetooth and GPS receivers below.
        registerPowerSaveReceiver()

        // Bluetooth and GPS receivers are only for owners of an active journey recording policy.
        if (authDataSource.ownsActiveJourneyRecordingPolicy) {
            if (!receiversRegistered) {
                try {
                    this.registerReceiver(
                        beaconReceiver,
                        IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                    )
                    this.registerReceiver(
                        gpsStatusReceiver,
                        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
                    )
                    // The flag and the driving detector attachment follow only after both
                    // registerReceiver calls return without throwing.
                    receiversRegistered = true
                    drivingDetector.onActivityAttached(this)
                } catch (e: IllegalArgumentException) {
                    AppLogger.error("The receiver is already registered: ${e.message}")
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // One try covers every unregister, so an IllegalArgumentException from an earlier one
        // skips the rest.
        try {
            networkReceiver?.unregister()
            powerSaveReceiver?.let {
                this.unregisterReceiver(it)
            }
            // Also requires login, so after a logout these receivers are not unregistered here;
            // onLogout has already handled them through unregisterReceivers.
            if (receiversRegistered && authDataSource.isLoggedIn && authDataSource.ownsActiveJourneyRecordingPolicy) {
                this.unregisterReceiver(beaconReceiver)
                this.unregisterReceiver(gpsStatusReceiver)
                receiversRegistered = false

                // The install listener is removed only on this path; onDestroy removes it as well.
                val appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
                appUpdateManager.unregisterListener(installStateListener)
            }
        } catch (ignored: IllegalArgumentException) {
            //The receiver is already unregistered
            AppLogger.info("Tried to unregister receiver before it was registered")

        }


    }

    override fun onNewDesignShown() {
        mainFeatureConfig.showNewDesign
    }

    override fun onActionCode(actionCode: String) {
        when (actionCode) {
            "com.quaravik.sensor.onboarding.safe_driving_closed" -> {
                // Closing that screen also checks whether the sensor can start automatically, and
                // if so starts it for the permission screen; other action codes do nothing.
                showSafeDriving = false
                val sensorStartController = SensorStartController(
                    authDataSource,
                    startSensor,
                    userPermissionsChecker,
                    beaconMonitor,
                    analyticsTracker,
                    beaconMonitor.beaconService
                )
                // A new SensorStartController is built per action; nothing happens unless it
                // reports that automatic start is allowed.
                if (sensorStartController.canStartSensorAutomatically()) {
                    sensorStartController.startSensorForPermissionScreen(this)
                    AppLogger.info("PERMISSION SHOULD BE ASKED NOW")
                }
            }

            "com.quaravik.sensor.dashboard.first_journey_closed" -> {
            }
        }
    }

    /**
     * Each call creates and registers a new receiver and overwrites the field, so only the latest
     * instance is the one onStop unregisters.
     */
    fun registerPowerSaveReceiver() {
        // Each broadcast re-reads PowerManager rather than trusting the intent, then updates the
        // flow and re-evaluates brandConfig.
        powerSaveReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val powerManager = context.getSystemService(POWER_SERVICE) as PowerManager
                powerSaveMode.value = powerManager.isPowerSaveMode
                updatePowerSaveMode(powerManager.isPowerSaveMode)
            }
        }

        // Register the BroadcastReceiver to receive power save mode changes
        val powerSaveIntentFilter = IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)

        // The filter matches only ACTION_POWER_SAVE_MODE_CHANGED.
        registerReceiver(powerSaveReceiver, powerSaveIntentFilter)
    }

    /**
     * Reads only the intent present at onCreate; a missing fromNotification extra reads as false,
     * so nothing happens.
     */
    private fun handleNotificationIntent() {
        intent.extras?.let { bundle ->
            val fromNotification = bundle.getBoolean("fromNotification")
            val notificationTypeString = bundle.getString("activityLaunchIdentifier")

            // A type string that names no NotificationType constant makes valueOf throw
            // IllegalArgumentException, and it is not caught here.
            if (fromNotification && notificationTypeString != null) {
                //convert from String to enum
                val notificationTypeEnum: NotificationType = NotificationType.valueOf(notificationTypeString)
                // create the notification util for the enum
                val notificationUtil = notificationFactory.getNotificationUtilForUserTap(notificationTypeEnum)
                // tell the core that the user tapped on the notification
                notificationSender.userTappedOn(notificationUtil)

                // special case
                if (notificationTypeString == "ShowJourney") {
                    val journeyId = bundle.getString("journeyIdExtra", "")
                    if (journeyId.isNotBlank()) {
                    }
                }
            }
        }
    }
}
