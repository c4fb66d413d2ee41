/*
 * Keeps app-wide UI state: login and onboarding status, a permission flag, a snackbar for
 * power-save or offline conditions, a one-shot alert dialog and the bottom bar tabs. Construction
 * starts three collectors. The login collector waits for a session, loads the policy and, for
 * journey-recording owners, starts following permissions. The onboarding collector, once
 * onboarding is off, loads the policy and runs either the beacon-reconnect or the OBD-registration
 * check, chosen by device type. Dialog buttons call back into onViewEvent, which either navigates
 * to the device screen or just hides the dialog.
 */
package com.quaravik.sensor.feature.presentation.evsaLia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import app.beacon.navigateToDevice
import app.device.StringResources
import app.device.UserPermissionsChecker
import app.navigation.AppStateAction
import app.navigation.ViewState
import app.screens.ScreenGroup
import app.resources3.StringResourceIds
import app.ui.snackbar.AppSnackBarState
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.Policy
import com.quaravik.sensor.feedbackdata.domain.usecase.GetPolicyUseCase
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlin.coroutines.resume
import java.util.concurrent.TimeUnit
import resources.ChecklistLabels
import sensor.baseui.compose.AlertDialogState

/**
 * The two MutableStateFlow parameters are only read here, through combine, so whoever supplies
 * them controls when the snackbar changes.
 */
class AppStateViewModel(
    val authDataSource: AuthDataSource,
    val userPermissionsChecker: UserPermissionsChecker,
    private val beaconUtil: BeaconTracker,
    val stringResourceHelper: StringResources,
    private val powerSaveFlow: MutableStateFlow<Boolean>,
    private val isInternetConnectedFlow: MutableStateFlow<Boolean>,
    private val navHostController: NavHostController,
    private val trackingUtil: AnalyticsService,
    private val getPolicyUseCase: GetPolicyUseCase,
) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Checks in this class compare against true, so any value other than true counts as logged out
     * or as onboarding finished.
     */
    val isLoggedIn = authDataSource.isLoggedInFlow.asStateFlow()

    val shouldShowOnboarding = authDataSource.shouldShowOnboardingFlow.asStateFlow()

    /**
     * Seeded once from the permission flow's current value; later changes arrive only after
     * observeUserPermissions starts collecting, and logging out forces it to false.
     */
    private val _permissionGranted = MutableStateFlow(userPermissionsChecker.getPermissionFlow().value)
    val permissionGrantedState: StateFlow<Boolean> = _permissionGranted.asStateFlow()

    private val _alertDialogState = MutableStateFlow(AlertDialogState())
    val alertDialogState: StateFlow<AlertDialogState> = _alertDialogState.asStateFlow()

    private val _snackBarState = MutableStateFlow(AppSnackBarState(showSnackBar = false, text = ""))
    val snackBarState: StateFlow<AppSnackBarState> = _snackBarState.asStateFlow()
    private val _dataLoaded = MutableStateFlow(false)
    private val dataLoaded = _dataLoaded.asStateFlow()
    /**
     * Written by loadPolicyAndCheckPrompts and waitForLoginAndLoadPolicy, and only when a non-null
     * policy comes back; checkObdRegistration tests isInitialized before reading it.
     */
    private lateinit var policy: Policy

    private val _bottomNavigationItems = MutableStateFlow<List<ScreenGroup>>(emptyList())
    val bottomNavigationItems: StateFlow<List<ScreenGroup>> = _bottomNavigationItems.asStateFlow()

    /**
     * Each observe function launches its own child coroutine and returns at once, so the three
     * collectors run side by side rather than one after another.
     */
    init {
        viewModelScope.launch {
           observeLoggedIn()
           observeOnboarding()
           observeConnectivity()
        }
    }

    /**
     * Runs only for active beacon owners who are past onboarding, logged in and have no permission
     * granted. toDays truncates, so 7 days and 23 hours becomes 7 and gives no prompt, while 8
     * days gives 8 and shows the dialog.
     */
    private fun checkBeaconReconnect() {
        if (authDataSource.ownsActiveBeaconSensorPolicy &&
            shouldShowOnboarding.value != true &&
            isLoggedIn.value == true && !permissionGrantedState.value
        ) {
            trackingUtil.setUserProperty("device_type", "AaaS")
            // Strictly greater than 7 days, so a value of exactly 7 shows no prompt. The device type
            // property is set even when no dialog follows.
            if (TimeUnit.MILLISECONDS.toDays(beaconUtil.lastSeenTime) > 7L) {
                trackingUtil.track("Reconnect_Beacon_Prompt")
                showBeaconNotSeenDialog()
            }
        }
    }

    /**
     * Does nothing while logged out. A null policy leaves the stored one unchanged and shows no
     * prompt. Device type 3 takes the beacon check; every other type takes the OBD check.
     */
    private fun loadPolicyAndCheckPrompts() {
        if (isLoggedIn.value != true) return
        viewModelScope.launch {
            val policy = getPolicyUseCase()
            if (policy != null) {
                this@AppStateViewModel.policy = policy
                if (authDataSource.deviceType == 3) {
                    checkBeaconReconnect()
                } else {
                    checkObdRegistration()
                }
            }
        }
    }

    /**
     * Same gating as the beacon check, but for OBD owners. The prompt appears only once a policy
     * has been stored and its deviceLastSeen is null.
     */
    private fun checkObdRegistration() {
        if (authDataSource.ownsActiveOBDPolicy &&
            shouldShowOnboarding.value != true &&
            isLoggedIn.value == true &&
            !permissionGrantedState.value
        ) {
            trackingUtil.setUserProperty("device_type", "OBD")
            if (::policy.isInitialized && policy.deviceLastSeen == null) {
                trackingUtil.track("OBD_Not_Registered_Prompt")
                showObdNotRegisteredDialog()
            }
        }
    }

    /**
     * combine re-runs the block whenever either flow emits, and the empty collect is what keeps it
     * running. Power save wins over being offline: with power save on and no connection, only the
     * power-save text shows. The snackbar clears only when both conditions are gone.
     */
    private fun observeConnectivity() {
        viewModelScope.launch {
            combine(powerSaveFlow, isInternetConnectedFlow) { isPowerSave, isConnected ->
                when {
                    isPowerSave -> {
                        showSnackBarMessage(
                            message = stringResourceHelper.getStringResource(StringResourceIds.powerSaveMessage)
                        )
                    }
                    !isConnected -> {
                        showSnackBarMessage(
                            message = stringResourceHelper.getStringResource(StringResourceIds.noInternetMessage)
                        )
                    }
                    else -> clearSnackBar()
                }
            }.collect { }
        }
    }

    private fun clearSnackBar() {
        _snackBarState.value =
            AppSnackBarState(showSnackBar = false, text = "")
    }

    /**
     * Pops back to the graph's start destination without removing it, saves the popped state,
     * avoids a duplicate top entry and restores saved state, as a tab switch would. The dialog is
     * hidden after the event is tracked.
     */
    private fun navigateToDeviceAndTrack(eventName: String) {
        navHostController.navigateToDevice(
            navOptions = NavOptions.Builder()
                .setPopUpTo(navHostController.graph.findStartDestination().id, false, true)
                .setLaunchSingleTop(true)
                .setRestoreState(true)
                .build()
        )
        trackingUtil.track(eventName)
        _alertDialogState.update { it.copy(showDialog = false) }
    }

    /**
     * The collector suspends in waitForLoginAndLoadPolicy until the session is live, so
     * checkJourneyRecording runs only after that wait and the policy load.
     */
    private fun observeLoggedIn() {
        viewModelScope.launch {
            authDataSource.isLoggedInFlow.collect { isLoggedIn ->
                if (isLoggedIn != true) {
                    _permissionGranted.value = false
                } else {
                    waitForLoginAndLoadPolicy()
                    checkJourneyRecording()
                }
            }
        }
    }

    /**
     * Reacts only when onboarding is no longer required. A user who owns an OBD policy and also a
     * beacon or journey-recording policy triggers loadPolicyAndCheckPrompts twice.
     */
    private fun observeOnboarding() {
        viewModelScope.launch {
            authDataSource.shouldShowOnboardingFlow.collect { shouldShow ->
                if (shouldShow != true) {
                    if (authDataSource.ownsActiveOBDPolicy) {
                        loadPolicyAndCheckPrompts()
                    }
                    if (authDataSource.ownsActiveBeaconSensorPolicy || authDataSource.ownsActiveJourneyRecordingPolicy) {
                        loadPolicyAndCheckPrompts()
                    }
                }
            }
        }
    }

    /**
     * Turns a one-second polling loop into a suspension point, then fetches the policy. A null
     * result keeps any previous policy. Unlike loadPolicyAndCheckPrompts, it runs no prompt check
     * afterwards.
     */
    private suspend fun waitForLoginAndLoadPolicy() {
        // Polls once a second until the session reports a logged-in user.
        suspendCancellableCoroutine<Unit> { continuation ->
            viewModelScope.launch(Dispatchers.Default) {
                while (!authDataSource.isLoggedIn) {
                    delay(1000)
                }
                continuation.resume(Unit)
            }
            continuation.invokeOnCancellation { }
        }
        val loadedPolicy = getPolicyUseCase.invoke()
        if (loadedPolicy != null) {
            policy = loadedPolicy
        }
    }

    /**
     * Confirm sends Loading, which navigates to the device screen; dismiss sends Success, which
     * only hides the dialog.
     */
    private fun showBeaconNotSeenDialog() {
        val title = stringResourceHelper.getStringResource(StringResourceIds.beaconNotSeenTitle)
        val body = stringResourceHelper.getStringResource(StringResourceIds.beaconNotSeenBody)
        val confirmText = stringResourceHelper.getStringResource(StringResourceIds.beaconNotSeenConfirm)
        val dismissText = stringResourceHelper.getStringResource(StringResourceIds.beaconNotSeenDismiss)

        _alertDialogState.value = AlertDialogState(
            showDialog = true,
            title = title,
            body = body,
            confirmButtonText = confirmText,
            dismissButtonText = dismissText,
            onConfirm = { onViewEvent(ViewState.Loading) },
            onDismiss = { onViewEvent(ViewState.Success) }
        )
    }

    /**
     * Has no dismiss button text, yet its onDismiss still routes to Success. Confirm sends Empty,
     * which navigates to the device screen.
     */
    private fun showObdNotRegisteredDialog() {
        val title = stringResourceHelper.getStringResource(StringResourceIds.obdNotRegisteredTitle)
        val body = stringResourceHelper.getStringResource(StringResourceIds.obdNotRegisteredBody)
        val confirmText = stringResourceHelper.getStringResource(StringResourceIds.obdNotRegisteredConfirm)

        _alertDialogState.value = AlertDialogState(
            showDialog = true,
            title = title,
            body = body,
            confirmButtonText = confirmText,
            dismissButtonText = null,
            onConfirm = { onViewEvent(ViewState.Empty) },
            onDismiss = { onViewEvent(ViewState.Success) }
        )
    }

    /**
     * Replaces the whole state, so the newest message always overwrites the previous one.
     */
    private fun showSnackBarMessage(message: String) {
        _snackBarState.value = AppSnackBarState(
            showSnackBar = true,
            text = message
        )
    }

    /**
     * Holds the current permission collector so that observeUserPermissions can cancel it before
     * starting another.
     */
    private var permissionsJob: Job? = null

    private fun observeUserPermissions() {
        permissionsJob?.cancel()
        permissionsJob = viewModelScope.launch {
            // Each call replaces the previous collector; the latest lives until the view model is cleared.
            userPermissionsChecker.getPermissionFlow().collect {
                _permissionGranted.value = it
            }
        }
    }

    /**
     * Only journey-recording owners get live permission tracking. For everyone else the flag keeps
     * its seeded value, or false after a logout.
     */
    private fun checkJourneyRecording() {
        if (authDataSource.ownsActiveJourneyRecordingPolicy) {
            observeUserPermissions()
        }
    }

    /**
     * SetBottomNavigation gives the bottom bar its five tabs; the device tab's icon follows the
     * policy's device type (3 is a beacon, any other an OBD device).
     */
    fun onAction(action: AppStateAction) {
        when (action) {
            AppStateAction.SetBottomNavigation -> _bottomNavigationItems.value = listOf(
                ScreenGroup.DashboardGroup,
                ScreenGroup.JourneysGroup,
                ScreenGroup.Device(if (authDataSource.deviceType == 3) ChecklistLabels.beaconImage else ChecklistLabels.obdImage),
                ScreenGroup.DiscountGroup,
                ScreenGroup.MoreGroup
            )
        }
    }

    /**
     * Failed re-runs the policy load and prompt check, Empty confirms the OBD dialog, Loading
     * confirms the beacon dialog and Success dismisses without navigating.
     */
    fun onViewEvent(event: ViewState) {
        when (event) {

            ViewState.Failed -> {
                loadPolicyAndCheckPrompts()
            }
            ViewState.Empty -> {
                navigateToDeviceAndTrack("Dialog_OBD_Unregistered_Confirmed")
            }
            ViewState.Loading -> {
                navigateToDeviceAndTrack("Dialog_Beacon_Not_Seen_Confirmed")
            }
            ViewState.Success -> {
                _alertDialogState.update { it.copy(showDialog = false) }
                trackingUtil.track("App_Alert_Dialog_Dismissed")
            }
        }
    }
}
