/*
 * Runs the permission part of onboarding and then decides whether onboarding can be marked
 * complete. onCreate builds a chain of permission helpers, and PermissionRequestFlow reports back
 * through onFinished. That answer either starts the optional permission requests or loads the
 * drivers. From there the activity either shows the other-drivers dialog or records completion and
 * finishes. Results from permissionLauncher come back through handleActivityResult into the same
 * flow. nonMandatoryPending is shared state that onCreate, onResume, onFinished and onComplete all
 * update.
 */
package com.quaravik.sensor.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import base.FragmentListener
import base.MileagePurchaseContract
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.DriverManager
import com.quaravik.sensor.basedata.DriverUtils
import com.quaravik.sensor.basedata.MainFeatureConfig
import app.onboarding.PermissionResultContract
import ui.binding.FragmentContainerBinding
import app.device.DeviceUtils
import app.device.PermissionChecks
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import onboarding.drivers.OtherDriversFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import app.permissions.AfterRequestCallback
import app.permissions.LocationSettingsHelper
import app.permissions.PermissionActivitySupport
import app.permissions.PermissionDialogs
import app.permissions.PermissionPlan
import app.permissions.PermissionPreferenceStore
import app.permissions.PermissionRequestFlow
import app.permissions.PermissionRequester
import app.permissions.RequestPermissionSupport
import app.permissions.RequestPermissionsControl

class OnboardingActivity : AppCompatActivity(), FragmentListener,
    AfterRequestCallback, KoinComponent {

    companion object {

        /**
         * Only the second element of the pair is examined. It is used as the request code, and any
         * value other than the two handled codes is logged and dropped.
         */
        private fun handleActivityResult(
            activity: OnboardingActivity,
            input: Pair<Int, Int>
        ) {
            AppLogger.info("the activity result stuff is :  $input")

            when (input.second) {
                13044 -> {
                    activity.requestPermissionsControl.onPermissionResult(
                        13044,
                        IntArray(1) { input.second }
                    )
                }
                // The result is checked again rather than taken from the launcher. A
                // still-restricted state is reported as -1 and an unrestricted one as 1.
                33046 -> {
                    if (activity.userPermissionsChecker.isBackgroundRestricted()) {
                        AppLogger.debug("background ignored still restricted and is optimised: ${!activity.userPermissionsChecker.isBatteryOptimisationIgnored()}")
                        activity.requestPermissionsControl.onPermissionResult(
                            33046,
                            IntArray(1) { -1 }
                        )
                    } else {
                        AppLogger.debug("background ignored no longer restricted")
                        activity.requestPermissionsControl.onPermissionResult(
                            33046,
                            IntArray(1) { 1 }
                        )
                    }

                }
            }
        }
    }

    /**
     * Registered in a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    val permissionLauncher =
        registerForActivityResult(PermissionResultContract()) {
            handleActivityResult(this, it)
        }

    private lateinit var binding: FragmentContainerBinding

    lateinit var requestPermissionsControl: RequestPermissionsControl

    private lateinit var requestNonMandatoryPermissions: PermissionRequester

    /**
     * Stays null until updateFirstTimeLoginFlag first runs, and onFinished dereferences it with
     * !!.
     */
    private var nonMandatoryPending: Boolean? = null

    lateinit var requestPermissionSupport: RequestPermissionSupport

    lateinit var permissionActivitySupport: PermissionActivitySupport

    private var currentFragment: MileagePurchaseContract? = null

    /**
     * Runs at construction, before onCreate inflates any layout.
     */
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The first call records whether optional permissions are still pending. Each later call
     * clears that flag unless the launching intent marks a first-time login, so a resume outside
     * first login suppresses the optional requests.
     */
    private fun updateFirstTimeLoginFlag() {
        if (nonMandatoryPending == null) {
            nonMandatoryPending = requestNonMandatoryPermissions.hasPending()
        } else {
            val isFirstTimeLogin = intent.getBooleanExtra("isFirstTimeLogin", false)
            if (!isFirstTimeLogin) {
                nonMandatoryPending = false
            }
        }
    }

    /**
     * All permission setup here is skipped when showNewDesign is on, which leaves the lateinit
     * fields unassigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!mainFeatureConfig.showNewDesign) {
            binding = FragmentContainerBinding.inflate(layoutInflater)
            val layout = binding.root

            AppLogger.info("in onboarding create")

            val permissionPreferenceStore = PermissionPreferenceStore(PreferenceStore(this))
            // Built first because PermissionPlan and the Koin lookup below both take it.
            permissionActivitySupport = PermissionDialogs(
                this,
                permissionChecks,
                PreferenceStore(applicationContext)
            )
            requestPermissionSupport = PermissionPlan(
                userPermissionsChecker,
                permissionPreferenceStore,
                permissionActivitySupport,
                activityPermissionHelper
            )
            val permissions = requestPermissionSupport.permissionsForVersion(
                DeviceUtils.getSdkVersion()
            )
            requestPermissionsControl = PermissionRequestFlow(
                this,
                userPermissionsChecker,
                requestPermissionSupport,
                permissions
            )

            // Must be assigned before updateFirstTimeLoginFlag, which calls hasPending on it.
            requestNonMandatoryPermissions = get { parametersOf(this, permissionActivitySupport) }
            updateFirstTimeLoginFlag()

            supportActionBar?.hide()

            setContentView(layout)
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()

        // For example, on first resume after a non-first-time launch, a pending value of true
        // becomes false.
        if (!mainFeatureConfig.showNewDesign) {
            updateFirstTimeLoginFlag()
        }
    }

    /**
     * Feeds a single 0 result for the given code into the request flow.
     */
    fun denyPermission(requestCode: Int) {
        requestPermissionsControl.onPermissionResult(requestCode, IntArray(1) {
            0
        })
    }

    /**
     * Called once the permission requests have been answered.
     */
    override fun onFinished(granted: Boolean) {
        // INITIAL_LOGIN is cleared whether or not permissions were granted.
        PreferenceStore(applicationContext).setBooleanPreference("INITIAL_LOGIN", false)
        AppLogger.info("Finished asking permissions")
        if (intent.getBooleanExtra("isFirstTimeLogin", false)) {
            // On a first login with optional permissions pending, those are requested and
            // onboarding is marked complete. The method then returns here without loading drivers
            // or checking granted.
            if (nonMandatoryPending!!) {
                requestNonMandatoryPermissions.requestAll()
                nonMandatoryPending = false
                authDataSource.isOnBoardingComplete = true
                return
            }
        }

        if (!granted) {
            AppLogger.info("Permissions are incorrect")
            return
        }
        AppLogger.info("Permissions are correct")
        loadDriversAndContinue()
    }

    fun loadDriversAndContinue() {
        // Only the first emission of the driver stream is used. The handlers run on the main
        // thread so they can show fragments and finish.
        driverManager.getAllDrivers()
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    AppLogger.error(it)
                    finish()
                },
                onSuccess = { drivers ->
                    if (DriverUtils(drivers).getUninvitedDriverAlertCount() > 0) {
                        supportFragmentManager.beginTransaction().let {
                            OtherDriversFragment().show(it, "otherDriversOnboarding")
                        }
                    } else {
                        // we're on-boarded
                        authDataSource.isOnBoardingComplete = true
                        // An error also finishes the activity, without setting the completion
                        // flag.
                        finish()
                    }
                }
            )
    }

    /**
     * Injected lazily, so it resolves on first access from onCreate or later callbacks.
     */
    val userPermissionsChecker: UserPermissionsChecker by inject()

    val authDataSource: AuthDataSource by inject()

    private val permissionChecks: PermissionChecks by inject()

    private val driverManager: DriverManager by inject()

    private val mainFeatureConfig: MainFeatureConfig by inject()

    /**
     * Created with this activity during construction, before onCreate.
     */
    private val activityPermissionHelper = LocationSettingsHelper(this)

    /**
     * Clears the pending flag so a later onFinished skips the optional-permission branch.
     */
    override fun onComplete() {
        nonMandatoryPending = false
    }

    /**
     * The only action handled is the other-drivers dialog closing, which finishes the activity
     * without setting the completion flag.
     */
    override fun onFragmentAction(actionCode: String) {
        var isFirstTimeLogin = intent.getBooleanExtra("isFirstTimeLogin", false)

        when (actionCode) {
            "com.quaravik.sensor.onboarding.otherdrivers_closed" -> {
                this.finish()
            }
        }
    }

    /**
     * A null fragment keeps the previous value and is only logged.
     */
    override fun onFragmentChanged(fragment: MileagePurchaseContract?) {
        if (fragment != null) {
            currentFragment = fragment
        } else {
            AppLogger.debug("currentFragment has leaked")
        }
    }
}
