/*
 * Drives the onboarding permission screen: it works out which permissions are still missing,
 * exposes card, rationale, Bluetooth, location-settings and background-rationale state to the UI,
 * and calls onPermissionFinished once the missing list becomes empty. The init block builds
 * requiredPermissions from rationales that are not fully granted, plus the non-mandatory requests
 * while onboarding is incomplete; onEvent then edits the same lists as permission results, resume
 * checks and rationale updates arrive. Rationale cards in permissionRationaleStates are looked up,
 * added and removed by equality with permissionRationaleFactory.getRationale, so those calls
 * depend on the factory returning equal values for the same permission. The objects in
 * permissionRationales carry mutable flags (rationaleConfirmed, rationaleShown,
 * rationaleDismissed) that successive events set and read.
 */
package app.onboarding.presentation

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.bluetooth.BluetoothAdapter
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import app.device.DeviceUtils
import app.device.PermissionChecks
import app.device.PreferenceStore
import app.device.UserPermissionsChecker
import app.permission.rationale.BackgroundLocationRationale
import app.permission.rationale.PermissionCardState
import app.permission.rationale.PermissionRationale
import app.permission.rationale.PermissionRationaleFactory
import app.permission.rationale.BasePermissionRationale
import app.permissions.LocationServiceStarter
import app.permissions.PermissionRequestStateController
import app.permissions.RequestNonMandatoryPermissionSupport
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.AuthDataSource
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogger
import onboarding.PermissionChecklist

/**
 * onPermissionFinished can run from init, before any event arrives, when nothing is missing at
 * construction time.
 */
class PermissionScreenViewModel(
    private val startLocationService: LocationServiceStarter,
    private val permissionCardStatesUseCase: PermissionChecklist,
    private val permissionRationaleFactory: PermissionRationaleFactory,
    private val permissionRequestStateController: PermissionRequestStateController,
    private val authDataSource: AuthDataSource,
    private val userPermissionsChecker: UserPermissionsChecker,
    private val quaravikBluetooth: PermissionChecks,
    private val preferenceUtil: PreferenceStore,
    private val requestNonMandatoryPermissionSupport: RequestNonMandatoryPermissionSupport,
    private val onPermissionFinished: () -> Unit,
    private val navigator: AnalyticsService?
) : ViewModel() {

    /**
     * Resolved once for the SDK version at construction; the same rationale objects serve every
     * event, so their flags persist for the ViewModel's lifetime.
     */
    private val permissionRationales =
        permissionRequestStateController
            .permissionTypesForVersion(DeviceUtils.getSdkVersion())

    /**
     * The list is replaced wholesale in init and on resume, so readers should fetch the property
     * each time instead of keeping an earlier list.
     */
    var requiredPermissions: SnapshotStateList<String> = mutableStateListOf()
        private set

    /**
     * Computed once at construction and only used in OnPermissionResult to drop a non-mandatory
     * permission from requiredPermissions whether it was granted or denied.
     */
    private val nonMandatoryPermissions: List<String> =
        requestNonMandatoryPermissionSupport.createRequests(DeviceUtils.getSdkVersion())
            .flatMap { it.permissionsToAsk.toList() }

    /**
     * Seeded from getItems and overwritten from it again on every permission result and resume.
     */
    private val permissionCardStates =
        MutableStateFlow(permissionCardStatesUseCase.getItems())

    val permissionCardStateFlow: StateFlow<List<PermissionCardState>> =
        permissionCardStates.asStateFlow()

    /**
     * Replaced with a filtered copy on resume, so like requiredPermissions it should be read fresh
     * rather than cached.
     */
    var permissionRationaleStates: SnapshotStateList<PermissionRationale> = mutableStateListOf()
        private set

    private val bluetoothEnabledState = MutableStateFlow(false)

    val bluetoothEnabledFlow: StateFlow<Boolean> = bluetoothEnabledState.asStateFlow()

    private val locationSettingsState = MutableStateFlow(false)

    val locationSettingsFlow: StateFlow<Boolean> = locationSettingsState.asStateFlow()

    private val backgroundRationaleShown = MutableStateFlow(false)

    val backgroundRationaleFlow: StateFlow<Boolean> = backgroundRationaleShown.asStateFlow()

    init {

        requiredPermissions =
            mutableStateListOf<String>()
                .apply {

                    // Only rationales with at least one ungranted permission contribute, and each
                    // contributes all of its permissionsToAsk.
                    addAll(
                        permissionRationales
                            .filter { !it.hasPermissionsGranted() }
                            .flatMap { it.permissionsToAsk }
                    )

                    // Non-mandatory permissions are requested only before onboarding is marked
                    // complete; any permission result sets that flag, so later builds of the list
                    // leave them out.
                    if (!authDataSource.isOnBoardingComplete) {
                        val toList =
                            requestNonMandatoryPermissionSupport.createRequests(DeviceUtils.getSdkVersion())
                                .flatMap { it.permissionsToAsk.toList() }
                        addAll(toList)

                        AppLogger.log("added the non mandatory permissions to be asked")
                    }
                }
        // With nothing to ask, the screen finishes straight from the constructor.
        if (requiredPermissions.isEmpty()) {
            onPermissionFinished()
        }
        // Must follow the list build, because isBluetoothEnableRequested reads
        // requiredPermissions.
        bluetoothEnabledState.value = isBluetoothEnableRequested()
        locationSettingsState.value = shouldShowLocationSettings()
    }

    private fun isBluetoothEnableRequested(): Boolean {
        // The list can hold the Bluetooth enable intent action alongside real permissions; the
        // prompt is offered only when that entry is present and the PermissionChecks dependency
        // allows it.
        return if (requiredPermissions.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE) ) {
            quaravikBluetooth.canRequestBluetoothEnable()
        } else {
            false
        }
    }

    /**
     * True only when fine location is granted but device location is off; without fine location
     * the result is false whatever the location setting.
     */
    private fun shouldShowLocationSettings(): Boolean {
        val showLocation = userPermissionsChecker.hasFineLocation()
        return showLocation && !userPermissionsChecker.isLocationEnabled()
    }

    /**
     * True for a list of exactly one entry equal to ACCESS_BACKGROUND_LOCATION; a list of two
     * entries, even if one is background location, gives false.
     */
    private fun isOnlyBackgroundLocationPending() =
        requiredPermissions.size == 1 &&
                requiredPermissions.first() == ACCESS_BACKGROUND_LOCATION

    /**
     * Returns the first rationale listing the permission, or null when none does, e.g. for a
     * permission that only comes from the non-mandatory requests.
     */
    private fun findRationaleForPermission(permission: String): BasePermissionRationale? {
        return permissionRationales.find { permission in it.permissionsToAsk }
    }

    /**
     * Tracks the permissions screen only when an AnalyticsService was supplied.
     */
    fun showPermissionsDialog() {
        navigator?.let {
            it.trackScreen(
                AnalyticsService.Screen.Permissions
            )
        }
    }

    fun onEvent(event: OnboardingEvent) {
        when (event) {
            is OnboardingEvent.OnPermissionResult -> {
                AppLogger.log("PermissionScreenEvents: On Permission Result")
                AppLogger.log("on permission results: ${event.permission} isGranted ${event.isGranted}")

                // Cards are refreshed before anything else so they reflect the system state after
                // the dialog.
                permissionCardStates.value = permissionCardStatesUseCase.getItems()

                // Dropping non-mandatory permissions on denial as well as grant keeps a refusal
                // from blocking the finish callback.
                if (nonMandatoryPermissions.contains(event.permission)) {
                    requiredPermissions.remove(event.permission)
                    if (requiredPermissions.isEmpty()) {
                        onPermissionFinished()
                    }
                }
                // Any result, granted or not, clears INITIAL_LOGIN and marks onboarding complete.
                if (preferenceUtil.getBooleanPreference("INITIAL_LOGIN", false)) {
                    preferenceUtil.setBooleanPreference("INITIAL_LOGIN", false)
                }

                if (!authDataSource.isOnBoardingComplete) {
                    authDataSource.isOnBoardingComplete = true
                }

                val permissionRationale = findRationaleForPermission(event.permission)

                // The finish callback fires only if this remove actually took the entry out; for a
                // non-mandatory permission already removed above, the remove returns false, so a
                // list of ["X"] triggers onPermissionFinished once, not twice.
                if (event.isGranted) {
                    permissionRationale?.reset()
                        permissionRationaleStates.remove(
                            permissionRationaleFactory.getRationale(event.permission)
                        )
                    if (requiredPermissions.remove(event.permission) && requiredPermissions.isEmpty()) {
                        onPermissionFinished()
                    }
                } else {
                    // Marks the rationale as confirmed so a later
                    // UpdatePermissionRationaleForPermission event for it is acted on.
                    permissionRationale?.rationaleConfirmed = true
                }
                // When background location is the last missing permission, its dedicated card is
                // added, at most once.
                if (isOnlyBackgroundLocationPending() &&
                    !permissionRationaleStates.contains(
                        permissionRationaleFactory.getRationale(
                            ACCESS_BACKGROUND_LOCATION
                        )
                    )
                ) {
                    permissionRationaleStates.add(
                        permissionRationaleFactory.getRationale(
                            ACCESS_BACKGROUND_LOCATION
                        )
                    )
                } else {
                    // This checks the current system state, not event.isGranted, and adds a
                    // rationale card, once, for a permission that is still missing.
                    if (!userPermissionsChecker.hasPermission(event.permission) &&
                        !permissionRationaleStates.contains(permissionRationaleFactory.getRationale(event.permission))
                    ) {
                        AppLogger.log("Permissions were denied, must to go to settings.")
                        permissionRationaleStates.add(
                            permissionRationaleFactory.getRationale(event.permission)
                        )
                    }
                }
            }

            is OnboardingEvent.CheckPermissionsStateOnResume -> {
                AppLogger.log("PermissionScreenEvents: Check Permissions State On Resume:")
                // The background flag follows showError on the card titled for background
                // location, read from the card list before the refresh further down.
                if (permissionCardStateFlow.value.isNotEmpty()) {
                    permissionCardStateFlow.value.forEach {
                        if (it.title == StringResourceIds.BACKGROUND_LOCATION_TITLE) {
                            if (it.showError) {
                                backgroundRationaleShown.value = true
                            }else{
                                backgroundRationaleShown.value = false
                            }
                        }
                    }
                }

                // Collects the cards that survive the resume filter.
                val dismissedPermissionRationales = mutableListOf<PermissionRationale>()

                permissionCardStates.value = permissionCardStatesUseCase.getItems()

                // Cards are matched by the first permission of each ungranted rationale; a card
                // whose rationale is neither dismissed nor a BackgroundLocationRationale is
                // dropped on resume, and so are cards whose permissions are now granted.
                if (permissionRationaleStates.isNotEmpty()) {
                    // keep only the shown rationale states of dismissed or background location rationales
                    permissionRationales
                        .filter { !it.hasPermissionsGranted() }
                        .forEach { permissionRationale ->
                            val dismissed =
                                permissionRationale.let { it.rationaleDismissed || it is BackgroundLocationRationale }

                            if (dismissed &&
                                permissionRationaleStates.contains(
                                    permissionRationaleFactory.getRationale(
                                        permissionRationale.permissionsToAsk.first()
                                    )
                                )
                            ) {
                                // Pairs the shown card with the rationale by comparing the first
                                // entry of permissionString with the first entry of
                                // permissionsToAsk.
                                permissionRationaleStates
                                    .firstOrNull { rationale ->
                                        rationale.permissionString.first() ==
                                                permissionRationale
                                                    .permissionsToAsk
                                                    .first()
                                    }
                                    ?.let { dismissedPermissionRationales.add(it) }
                            }
                        }

                    // Replaces the list rather than editing it in place.
                    permissionRationaleStates = mutableStateListOf<PermissionRationale>()
                        .apply { addAll(dismissedPermissionRationales) }
                }

                // Rebuilt with the same rules as init; unlike init, this path neither calls
                // onPermissionFinished nor recomputes the Bluetooth state.
                requiredPermissions =
                    mutableStateListOf<String>()
                        .apply {

                            addAll(
                                permissionRationales
                                    .filter { !it.hasPermissionsGranted() }
                                    .flatMap { it.permissionsToAsk }
                            )

                            if (!authDataSource.isOnBoardingComplete) {
                                addAll(
                                    requestNonMandatoryPermissionSupport
                                        .createRequests(DeviceUtils.getSdkVersion())
                                        .flatMap { it.permissionsToAsk.toList() }
                                )
                            }
                        }

                // Recomputed because the user may have turned device location on or off while away
                // from the screen.
                locationSettingsState.value = shouldShowLocationSettings()
            }
            is OnboardingEvent.UpdatePermissionRationaleForPermission -> {
                AppLogger.log("PermissionScreenEvents: Update Permission Rationale For Permission:")
                AppLogger.log(
                    "Checking if should update the permission state rationale, for" +
                            event.permission + " should show rationale: " + event.shouldShowRationale
                )

                // Events for permissions that no rationale lists find null here and change
                // nothing.
                val permissionRationale =
                    permissionRationales.firstOrNull { permissionRationale ->
                        permissionRationale.permissionsToAsk
                            .contains(event.permission)
                    }

                if (permissionRationale != null) {

                    AppLogger.log(
                        "Update permission rationale for permission Permission: ${
                            permissionRationale
                                .permissionsToAsk.first()
                        } " +
                                "event permission : ${event.permission} " +
                                " event rationale: ${event.shouldShowRationale}"
                    )
                    // Only rationales already marked confirmed by a denial react. Example: after a
                    // first denial the system reports shouldShowRationale true and rationaleShown
                    // becomes true; after a later denial it reports false, so the rationale is
                    // marked dismissed and its card is added once.
                    if (permissionRationale.rationaleConfirmed) {
                        //explainations should be shown no more
                        if (!event.shouldShowRationale) {
                            if (permissionRationale.rationaleShown)
                                permissionRationale
                                    .rationaleDismissed = true
                            if (!permissionRationaleStates.contains(
                                    permissionRationaleFactory.getRationale(
                                        event.permission
                                    )
                                )
                            ) {
                                permissionRationaleStates
                                    .add(permissionRationaleFactory.getRationale(event.permission))
                            }
                            permissionRationale.rationaleShown = false
                        } else {
                            permissionRationale.rationaleShown = true
                        }
                    }
                }
            }

            is OnboardingEvent.UpdateBackgroundLocationPermissionRationaleState -> {
                AppLogger.log("PermissionScreenEvents: Update Background Location Permission Rationale State:")
                AppLogger.log(
                    " for location all the time: ${event.shouldShowRationale}"
                )

                // The background card is located by title, compared with the title of the
                // factory's background location rationale.
                val existingState =
                    permissionRationaleStates.find { rationaleState ->
                        rationaleState.title ==
                                permissionRationaleFactory.getRationale(
                                    ACCESS_BACKGROUND_LOCATION
                                ).title
                    }

                if (existingState != null) {
                    // The entry found by title is cast to BackgroundLocationPermissionRationale,
                    // so any card sharing that title must be of that type.
                    val index = permissionRationaleStates.indexOf(existingState)
                    // The flag is the inverse of shouldShowRationale. For example, false from the
                    // system sets hasTakenUserToLocationPermission to true. The screen sends this
                    // event on every recomposition, so the entry is written only when the flag
                    // changes; each write recomposes the screen.
                    val updatedState =
                        (permissionRationaleStates[index] as PermissionRationale.BackgroundLocationPermissionRationale)
                            .copy(hasTakenUserToLocationPermission = !event.shouldShowRationale)
                    if (updatedState != permissionRationaleStates[index]) {
                        permissionRationaleStates[index] = updatedState
                    }
                }else{
                    // Without a background card on screen there is nothing to update.
                    AppLogger.log("Do nothing...")
                }
            }

            is OnboardingEvent.AskForDeviceLocationToTurnOn -> {
                AppLogger.log("PermissionScreenEvents: Ask For Device Location To Turn On:")
                // The outcome is not handled here; locationSettingsFlow is refreshed on the next
                // CheckPermissionsStateOnResume event.
                startLocationService.resolveLocationSettings()
            }
        }
    }

}
