/*
 * Drives a device-status screen for either a beacon or an OBD device. It exposes flows for a top
 * card, a bottom device-info card, the scanning dialog, the found-beacon list and an OBD-mode
 * flag. On construction, start branches on the device type: type 2 loads a policy and builds both
 * cards from its last-seen date, and type 3 passes the ranging controller's state to
 * handleBeaconState, which picks the paired, unregistered, inactive or searching view. User
 * actions arrive through onEvent, which starts scans, launches 10-second countdowns into the
 * shared job and registers a selected beacon. Scan results collect in foundBeacons, and
 * evaluateFoundBeacons compares them with the registered major, using scanPeriodCount to tolerate
 * three misses before reporting inactive.
 */
package app.beacon

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import beacon.BeaconConfig
import beacon.BeaconTracker
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangeState
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.BeaconState
import com.quaravik.sensor.basedata.model.Policy
import com.daldevo.abstractionsutils.utils.AnalyticsService
import resources.ChecklistLabels
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import app.resources3.StringResourceIds
import com.quaravik.sensor.baseui.helpers.ScheduledTaskController
import app.beacon.ui.BeaconScanningDialogState
import app.beacon.ui.CurrentDeviceState
import app.beacon.ui.DeviceTopState
import app.theme.PartnerColors
import topstates.NewBeaconRequestedTopState
import topstates.NotScannedTopState
import topstates.ObdNoDataTopState
import topstates.ObdNotSeenTopState
import topstates.ObdSeenTopState
import topstates.PairedTopState
import topstates.PhoneNotRestartedTopState
import topstates.RecentlyInactiveTopState
import topstates.RequestNewBeaconTopState
import topstates.SearchingTopState
import app.beacon.usecases.BeaconScreenUseCases
import app.device.AppConfig
import app.device.DateUtils
import app.device.StringResources
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The init block calls start, so every constructor dependency must already be usable while the
 * ViewModel is being constructed.
 */
class BeaconPresenter(
    private val beaconScreenUseCases: BeaconScreenUseCases,
    private val beaconUtil: BeaconTracker,
    private val beaconRangingController: BeaconRangingController,
    private val scheduledTaskController: ScheduledTaskController,
    private val authDataSource: AuthDataSource,
    private val stringResourceHelper: StringResources,
    private val partnerSpecificColours: PartnerColors,
    private val trackingUtil: AnalyticsService
) : ViewModel() {
    /**
     * Handle to the running beacon scan. It is disposed before a new scan starts, on
     * StopScanningForDevice, when start enters OBD mode, and in onCleared.
     */
    private var scanSubscription: Disposable? = null

    /**
     * Stays null until the first state decision, and null again only if a later update writes
     * null; the FindYourDevicePressed update leaves a null card as null.
     */
    private val mainCardState = MutableStateFlow<DeviceTopState?>(null)
    val mainCardStateFlow = mainCardState.asStateFlow()
    /**
     * Null means no bottom card is shown. This is set for an unregistered beacon and for an OBD
     * policy with no last-seen date.
     */
    private val secondaryCardState = MutableStateFlow<CurrentDeviceState?>(null)
    val secondaryCardStateFlow = secondaryCardState.asStateFlow()
    /**
     * Several paths replace this with a default instance to drop all title, body and flag values
     * from the previous dialog.
     */
    private val screenState = MutableStateFlow(
        BeaconScanningDialogState()
    )
    val screenStateFlow = screenState.asStateFlow()
    /**
     * The flow wraps this same snapshot list instance, so adding beacons is observed through the
     * snapshot list; the flow itself does not emit a new value. New entries are deduplicated by
     * beaconId when they are inserted.
     */
    private val foundBeacons = mutableStateListOf<BeaconConfig>()
    private val foundBeaconsState = MutableStateFlow(foundBeacons)
    val foundBeaconsFlow = foundBeaconsState.asStateFlow()
    /**
     * Set only in start, from the device type. When true, StartScanningForDevice is ignored and
     * checkPolicies loads the policy instead of comparing beacon majors.
     */
    private val isObdMode = MutableStateFlow(false)
    val isObdModeFlow = isObdMode.asStateFlow()

    /**
     * Counts consecutive evaluations in which the registered major was absent. It is separate from
     * the tracker's own scanPeriodCount and is reset to 0 when the beacon is found or after the
     * third tolerated miss.
     */
    private val scanPeriodCount = MutableStateFlow(0)
    /**
     * Read once, when the ViewModel is constructed.
     */
    val ownsJourneyRecordingPolicy = authDataSource.ownsActiveJourneyRecordingPolicy

    /**
     * Holds whichever 10-second countdown was launched last. The initial Job is active, so
     * cancelJob cancels it without effect before any countdown exists.
     */
    private var job: Job = Job()

    /**
     * Runs start during construction, so the flows hold a first state before the UI collects them.
     */
    init {
        start()
    }

    /**
     * Only cancels the job if it is active; a finished countdown is left alone.
     */
    private fun cancelJob() {
        if (job.isActive) {
            job.cancel()
        }
    }

    /**
     * viewModelScope cancellation does not reach an Rx Disposable, so the scan subscription is
     * disposed here explicitly before the base cleanup.
     */
    override fun onCleared() {
        scanSubscription?.dispose()
        super.onCleared()
    }

    /**
     * Builds a Locale from the language and country string resources. It parses the tracker's
     * lastSeenDate with the ISO UTC pattern twice, once for a short date and once for the time,
     * and returns the time first, then the date, separated by a space.
     */
    private fun formatCurrentTimestamp(): String {
        val locale = Locale(
            stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
            stringResourceHelper.getStringResource(StringResourceIds.localeCountry),
        )
        val date = DateUtils.parseToShortDate(
            beaconUtil.lastSeenDate,
            locale,
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
        )

        val time = DateUtils.formatTime(
            DateUtils.parseDateLenient(
                beaconUtil.lastSeenDate,
                dateFormatString = "yyyy-MM-dd'T'HH:mm:ss'Z'",
            )
        )

        return "$time $date"
    }

    /**
     * Returns the date part only for the given ISO UTC timestamp, formatted with the same
     * resource-based locale as formatCurrentTimestamp.
     */
    private fun formatTimestamp(beaconTimestamp: String): String {
        val locale = Locale(
            stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
            stringResourceHelper.getStringResource(StringResourceIds.localeCountry),
        )
        return DateUtils.parseToShortDate(
            beaconTimestamp,
            locale,
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
        )
    }

    /**
     * Truncates to whole days: 604,799,999 ms gives 6 and 604,800,000 ms gives 7, which is the
     * threshold used throughout.
     */
    private fun daysNotSeen(): Long {
        return TimeUnit.MILLISECONDS.toDays(beaconUtil.lastSeenTime)
    }

    private fun hasPhoneRestarted(): Boolean {
        return beaconUtil.isPhoneRestarted
    }

    /**
     * Only acts once the beacon has been unseen for 7 or more days. After a restart the tracker
     * count grows by one, for example from 2 to 3; without a restart it drops back to 1.
     * prepareBeaconState branches on this count.
     */
    private fun updateScanPeriodCount() {
        if (daysNotSeen() >= 7L) {
            if (hasPhoneRestarted()) {
                beaconUtil.setScanPeriodCount(beaconUtil.scanPeriodCount + 1)
            } else {
                beaconUtil.setScanPeriodCount(1)
            }
        }
    }

    /**
     * For a journey-recording policy outside OBD mode, compares the stored beacon id's major with
     * the live ranging state and re-handles the state only when they differ. Otherwise it loads
     * the OBD policy if one is owned or OBD mode is on. On the first call from start, isObdMode
     * has not yet been set and is still false.
     */
    private fun checkPolicies() {
        if (authDataSource.ownsActiveJourneyRecordingPolicy && !isObdModeFlow.value) {
            val beaconState = beaconRangingController.getBeaconState()
            viewModelScope.launch {
                // The use case result is cast to String. An empty string skips the comparison, and
                // a non-numeric one makes toInt throw inside the coroutine.
                val deviceIdentifierFlow = beaconScreenUseCases.getBeaconIdUseCase() as String

                if (deviceIdentifierFlow.isNotEmpty()) {
                    // A BeaconConfig is built from the stored id only to obtain its major, which
                    // is then compared as a string with the live state's major.
                    val currentDeviceBeaconId = BeaconConfig(beaconId = deviceIdentifierFlow.toInt())
                    val currentMajor = currentDeviceBeaconId.major.toString()

                    if (currentMajor != beaconState.major.toString()) {
                        // Reads the ranging state again instead of reusing beaconState captured
                        // before the coroutine started.
                        handleBeaconState(
                            beaconRangingController.getBeaconState()
                        )
                    }
                }
            }
        } else if (authDataSource.ownsActiveOBDPolicy || isObdModeFlow.value) {
            loadPolicy()
        }
    }

    /**
     * Returns false without doing anything while the dialog flag is set. If the registered major
     * is in the list, it resets the miss counter, shows the paired view and returns true. A major
     * of -1 shows the unregistered view and returns false. Otherwise, misses are tolerated while
     * the counter is below 3: four misses in a row return true, true and true (counter 1, 2, 3),
     * and the fourth resets the counter and shows the inactive view, returning false.
     */
    private fun evaluateFoundBeacons(beacons: List<BeaconConfig>): Boolean {
        val currentBeaconState = beaconRangingController.getBeaconState()
        val currentMajor = currentBeaconState.major
        val connectedBeacon =
            beacons.find { it.major == currentMajor }
        if (!screenState.value.shouldShowAlertDialog) {
            if (connectedBeacon != null) {
                scanPeriodCount.value = 0
                trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconSearchBeaconFound)
                handleBeaconState(
                    BeaconState(
                        BeaconRangeState.ACTIVE,
                        currentMajor,
                    )
                )
                return true
            } else if (currentMajor == -1) {
                handleBeaconState(
                    BeaconState(
                        BeaconRangeState.UNREGISTERED,
                        currentMajor,
                    )
                )
                return false
            } else {
                if (scanPeriodCount.value < 3) {
                    scanPeriodCount.value++
                    return true
                } else {
                    scanPeriodCount.value = 0
                    trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconInactiveShown)
                    handleBeaconState(
                        BeaconState(
                            BeaconRangeState.INACTIVE,
                            currentMajor,
                        )
                    )
                    return false
                }
            }
        }
        return false
    }

    /**
     * Stores the request time as an ISO UTC string before asking for a new beacon.
     * prepareBeaconState's first branch reads that stored time to show the already-requested card.
     */
    private fun saveScanTime() {
        beaconUtil.setNewBeaconRequestedAt(DateUtils.nowIsoUtc(AppConfig.locale))
        beaconScreenUseCases.requestNewBeaconUseCase.requestNewBeacon()
    }

    /**
     * Picks the top card for an inactive beacon, checking branches in order. At 8 days with a
     * stored request time and no restart, it shows the already-requested card. At 8 days with
     * count 0, or with a restart and count 1, it shows the not-scanned card. At 8 days with count
     * 2, it schedules a scan and either requests a beacon (after a restart) or shows the
     * phone-not-restarted card. At 3 days it shows the recently-inactive card.
     */
    private fun prepareBeaconState() {
        AppLogger.debug(
            "PBS - Preparing State with: DaysNotSeen[${daysNotSeen()}] NewBeaconRequestTime[${beaconUtil.newBeaconRequestedAt}] " +
                  "RestartedPhone[${hasPhoneRestarted()}] ScanPeriodCount[${beaconUtil.scanPeriodCount}]"
        )

        // Because this branch is checked first, a stored request time without a restart takes
        // precedence over any value of the scan period count.
        if (daysNotSeen() >= 7L && beaconUtil.newBeaconRequestedAt.isNotEmpty() && !hasPhoneRestarted()) {
            AppLogger.info("PBS - New Beacon Already Requested")
            mainCardState.value = NewBeaconRequestedTopState().build()

        } else if (daysNotSeen() >= 7L &&
            (beaconUtil.scanPeriodCount == 0 || (hasPhoneRestarted() && beaconUtil.scanPeriodCount == 1))){
            // A restart with count 1 also lands here: updateScanPeriodCount sets 1 on the first
            // search, so that count alone means no further scan has happened.
            AppLogger.info(if (hasPhoneRestarted()) "PBS - Phone Has Restarted but not scanned again" else "PBS - Phone has NOT restarted && not scanned")
            mainCardState.value = NotScannedTopState().build()

        } else if (daysNotSeen() >= 7L && beaconUtil.scanPeriodCount > 0) {
            // Reached only with a count of 2 or more, or with 1 and no restart, since the previous
            // branch took the other cases.
            scheduleScanTask()
            if (hasPhoneRestarted()) {
                AppLogger.info("PBS - Phone Restarted and Scanned Again - Requesting New Beacon")
                // This scope is created on the spot and is not tied to viewModelScope, so the
                // request continues even if the ViewModel is cleared.
                CoroutineScope(Dispatchers.Default).launch {
                    saveScanTime()
                }
                mainCardState.value = RequestNewBeaconTopState().build()
            } else {
                AppLogger.info("PBS - Phone Not Restarted")
                mainCardState.value = PhoneNotRestartedTopState().build()
            }

        } else {
            AppLogger.info("PBS - Beacon Recently Inactive (< 7 Days)")
            mainCardState.value = RecentlyInactiveTopState().build()
        }
        // Whichever branch ran, the bottom card uses the disconnected colour with the last-seen
        // text, and the dialog state is replaced with a scanning one.
        secondaryCardState.value = buildBeaconInfo(false)
        screenState.value = BeaconScanningDialogState(
            isScanning = true,
        )
    }

    /**
     * Cancels any pending countdown so it cannot overwrite the paired dialog state. The top card's
     * button routes back into onEvent as FindYourDevicePressed. beaconUtil.reset is called last,
     * after buildBeaconInfo has read the tracker's lastState and the scan count has been checked.
     */
    private fun showBeaconPaired() {
        cancelJob()
        trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconPaired)
        mainCardState.value = PairedTopState().build().copy(
            onButtonClick = {
                onEvent(DeviceListAction.FindYourDevicePressed)
            }
        )
        secondaryCardState.value = buildBeaconInfo(true)
        // Only an open dialog is replaced with a default one; a closed dialog state is kept as it
        // is.
        if (screenState.value.shouldShowAlertDialog){
            screenState.value =
                BeaconScanningDialogState()
        }

        if (beaconUtil.scanPeriodCount > 0) {
            scheduleScanTask()
        }
        beaconUtil.reset()
    }

    /**
     * The connected flag picks both the icon colour and the text: a fixed "connected now" string,
     * or the last-seen format string filled with formatCurrentTimestamp. The shown id is the
     * tracker's last known major.
     */
    private fun buildBeaconInfo(isConnected: Boolean):
            CurrentDeviceState {
        val color = if (isConnected) {
            partnerSpecificColours.connectedColor()
        } else {
            partnerSpecificColours.disconnectedColor()
        }

        val timestamp = if (isConnected) {
            stringResourceHelper.getStringResource(StringResourceIds.beaconConnectedNow)
        } else {
            String.format(
                stringResourceHelper.getStringResource(StringResourceIds.beaconLastSeenFormat),
                formatCurrentTimestamp(),
            )
        }
        return CurrentDeviceState(
            currentBeaconTitle = stringResourceHelper.getStringResource(StringResourceIds.beaconDeviceTitle),
            currentBeaconId = beaconUtil.lastState.major.toString(),
            currentBeaconLastSeen = timestamp,
            currentBeaconIcon = ChecklistLabels.beaconImage,
            registerNewBeaconText = stringResourceHelper.getStringResource(StringResourceIds.beaconDeviceButton),
            iconColor = color,
        )
    }

    /**
     * The last-seen text is the resource prefix joined directly to the date-only value.
     * registerNewBeaconText is null, so the OBD card has no register action.
     */
    private fun buildObdInfo(isConnected: Boolean, deviceLastSeen: String, deviceId: Long):
            CurrentDeviceState {
        val timestamp = stringResourceHelper.getStringResource(StringResourceIds.obdLastSeenPrefix) +
                formatTimestamp(deviceLastSeen)

        val color = if (isConnected) {
            partnerSpecificColours.connectedColor()
        } else {
            partnerSpecificColours.disconnectedColor()
        }

        return CurrentDeviceState(
            currentBeaconTitle = stringResourceHelper.getStringResource(StringResourceIds.obdDeviceTitle),
            currentBeaconId = deviceId.toString(),
            currentBeaconLastSeen = timestamp,
            currentBeaconIcon = ChecklistLabels.obdImage,
            registerNewBeaconText = null,
            iconColor = color,
        )
    }

    /**
     * A null last-seen date gives the no-data card, whose button opens the setup guide. Otherwise
     * the date is compared with now: 15 days gives the not-seen card, and 14 days gives the seen
     * card.
     */
    private fun buildObdStatusCard(policy: Policy): DeviceTopState {
        val lastSeen = policy.deviceLastSeen
        if (lastSeen == null) {
            return ObdNoDataTopState().build().copy(
                onButtonClick = {
                onEvent(DeviceListAction.OBDSetupGuidePressed)
            })
        } else {
            val daysSinceLastSeen = DateUtils.daysBetween(lastSeen, DateUtils.nowIsoUtc(AppConfig.locale))
            val isUnseen = daysSinceLastSeen > 14
            return if (isUnseen) ObdNotSeenTopState().build() else ObdSeenTopState().build()
        }
    }

    /**
     * Uses two thresholds. The bottom card counts as connected below 7 days, while the top card
     * switches at more than 14. At 10 days, the top card shows seen, the bottom card is
     * disconnected and the inactive event is tracked. The zero timestamp counts as not recently
     * seen here, but buildObdStatusCard branches on null alone.
     */
    private fun applyPolicy(policy: Policy) {
        val deviceLastSeen = policy.deviceLastSeen
        val ZERO_DATE_TIME = "0000-00-00T00:00:00Z"
        val isRecentlySeen = if (deviceLastSeen == ZERO_DATE_TIME || deviceLastSeen == null) {
            false
        } else {
            DateUtils.daysBetween(deviceLastSeen, DateUtils.nowIsoUtc(AppConfig.locale)) < 7
        }

        // Top card
        mainCardState.value = buildObdStatusCard(policy)

        // Bottom card
        secondaryCardState.value =
            if (deviceLastSeen == null) {
                // No last-seen date means no bottom card, which matches the no-data top card.
                null
            } else {
                buildObdInfo(
                    isConnected = isRecentlySeen,
                    deviceLastSeen = deviceLastSeen,
                    deviceId = policy.deviceId,
                )
            }
        // Tracked whenever the device is not recently seen, including when the date is null or the
        // zero value.
        if (!isRecentlySeen){
            trackingUtil.trackObd(AnalyticsService.ObdEvent.OBDInactiveShown)
        }
    }

    /**
     * Sets the dialog to scanning and shown, and records the search-start event.
     */
    private fun showBeaconSearch(){
        trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconSearchStart)
        screenState.value = BeaconScanningDialogState(
            isScanning = true,
            shouldShowAlertDialog = true,
        )
    }

    /**
     * Clears the bottom card and resets the dialog. The top card's button starts a fresh search
     * through onEvent.
     */
    private fun showBeaconUnregistered() {
        mainCardState.value = SearchingTopState().build().copy(
            onButtonClick = {
                onEvent(DeviceListAction.SearchForBeaconsPressed)
            }
        )
        secondaryCardState.value = null
        screenState.value =
            BeaconScanningDialogState()
    }

    /**
     * Public, so it can run again after construction. Device types other than 2 and 3 change
     * nothing beyond what checkPolicies does.
     */
    fun start() {
        checkPolicies()
        when(authDataSource.deviceType) {
            2 -> { // OBD
                isObdMode.value = true
                loadPolicy()
                scanSubscription?.dispose()
                // Stops any beacon scan and pending countdown, since beacon results have no
                // meaning in OBD mode.
                cancelJob()
            }
            3 -> { // Beacon
                isObdMode.value = false
                handleBeaconState(
                    beaconRangingController.getBeaconState()
                )
            }
        }
    }

    // After 10 seconds, checks whether the registered beacon was among those found
    private fun startSearchCountdown(){
        // Replaces the job reference, so a later cancelJob reaches this countdown.
        job = viewModelScope.launch {
            delay(10000L)
            // A copy is evaluated, so later additions from the scan do not change the list being
            // checked. The dialog flag is cleared first so the evaluation is not skipped; the
            // result below shows the dialog again.
            screenState.update { it.copy(shouldShowAlertDialog = false) }
            val checked = foundBeacons.toList()
            // evaluateFoundBeacons also returns true for a tolerated miss, so "found" also needs
            // the registered major in the list.
            val connectedHere = evaluateFoundBeacons(checked) &&
                checked.any { it.major == beaconRangingController.getBeaconState().major }
            // In the not-found case, isLookingForRegisteredBeacon stays true. This makes
            // handleBeaconState skip the unregistered and inactive views while this dialog is
            // showing.
            if (connectedHere) {
                screenState.update {
                    it.copy(
                        title = stringResourceHelper.getStringResource(StringResourceIds.beaconFoundTitle),
                        body = stringResourceHelper.getStringResource(StringResourceIds.beaconFoundBody),
                        onConfirmText = stringResourceHelper.getStringResource(StringResourceIds.dialogClose),
                        isScanning = false,
                        isLookingForRegisteredBeacon = false,
                        shouldShowAlertDialog = true
                    )
                }
            } else {
                screenState.update {
                    it.copy(
                        title = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundTitle),
                        body = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundBody),
                        onConfirmText = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundConfirm),
                        onDismissText = stringResourceHelper.getStringResource(StringResourceIds.dialogClose),
                        isScanning = false,
                        isLookingForRegisteredBeacon = true,
                        shouldShowAlertDialog = true
                    )
                }
            }
        }
    }
    /**
     * Called by prepareBeaconState and showBeaconPaired only when the tracker's scan period count
     * is above zero. The arguments are passed to the controller unchanged.
     */
    private fun scheduleScanTask(){
        scheduledTaskController.scheduleWithDelay(0, 3L)
    }

    /**
     * Any earlier subscription is disposed first. Each emission is delivered on the main thread
     * and is merged into foundBeacons by beaconId. Only that emission's list is evaluated, not the
     * accumulated one. An error is only logged, and it ends the subscription.
     */
    private fun startScanningForBeacons() {
        AppLogger.debug("beacon presenter startScanningForBeacons")
        scanSubscription?.dispose()
        viewModelScope.launch {
            scanSubscription = beaconRangingController
                .scanForNearbyBeacons()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ beaconList ->
                    AppLogger.debug("beacons found in the view model: $beaconList")
                    // Add only new beacons (match by beaconId)
                    beaconList.forEach { newBeacon ->
                        if (foundBeacons.none { existing -> existing.beaconId == newBeacon.beaconId }) {
                            foundBeacons.add(newBeacon)
                        }
                    }
                    // An empty emission is treated as a failed search and reported as inactive
                    // with the current registered major.
                    if (beaconList.isNotEmpty()){
                        evaluateFoundBeacons(beaconList.toList())
                    } else {
                        trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconSearchNoResults)
                        handleBeaconState(
                            BeaconState(
                                BeaconRangeState.INACTIVE,
                                beaconRangingController.getBeaconState().major,
                            )
                        )
                    }
                }, { throwable ->
                    AppLogger.error(throwable, "error scanning for beacons")
                } )
        }
    }
    /**
     * After 10 seconds, an empty list shows the not-found dialog with dismiss and confirm buttons.
     * Otherwise it only stops the spinner and keeps the dialog open, so the list can be picked
     * from.
     */
    private fun scheduleNoBeaconTimeout(){
        job = viewModelScope.launch {
            // wait for the scan window to finish
            delay(10000L)

            if (foundBeacons.isEmpty()) {
                screenState.update {
                    it.copy(
                        title = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundTitle),
                        body = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundBody),
                        onDismissText = stringResourceHelper.getStringResource(StringResourceIds.dialogClose),
                        onConfirmText = stringResourceHelper.getStringResource(StringResourceIds.beaconNotFoundConfirm),
                        isScanning = false,
                        isLookingForRegisteredBeacon = false,
                        shouldShowAlertDialog = true
                    )
                }
            } else {
                screenState.update {
                    it.copy(
                        isScanning = false,
                        shouldShowAlertDialog = true
                    )
                }
            }
        }
    }

    /**
     * The tracker's phone-restarted flag is set to false on every call, before the status is
     * dispatched.
     */
    private fun handleBeaconState(state: BeaconState) {
        beaconUtil.updatePhoneRestarted(false)
        when (state.status) {
            BeaconRangeState.UNREGISTERED -> {
                // While the find-device dialog is looking for the registered beacon, the
                // unregistered and inactive views are suppressed so they cannot replace the
                // pending result.
                if (!screenStateFlow.value.isLookingForRegisteredBeacon){
                    showBeaconUnregistered()
                }
            }
            BeaconRangeState.ACTIVE -> {
                showBeaconPaired()
            }
            BeaconRangeState.INACTIVE -> {
                if (!screenStateFlow.value.isLookingForRegisteredBeacon){
                    prepareBeaconState()
                }
            }
            BeaconRangeState.SCANNING -> {
                showBeaconSearch()
            }
            else -> Unit
        }
    }

    /**
     * The policy is fetched in viewModelScope. A null policy leaves both cards as they were.
     */
    private fun loadPolicy() {
        viewModelScope.launch {
            val policy = beaconScreenUseCases.getPolicyUseCase()
            if (policy != null){
                applyPolicy(policy)
            }
        }
    }

    /**
     * Every branch runs synchronously. The countdowns started here act 10 seconds later through
     * the shared job.
     */
    fun onEvent(event: DeviceListAction) {
        when(event) {
            is DeviceListAction.SearchForBeaconsPressed -> {
                // The timeout is launched before the dialog content is set, and both happen within
                // the same call.
                scheduleNoBeaconTimeout()
                updateScanPeriodCount()
                screenState.update {
                    it.copy(
                        title = stringResourceHelper.getStringResource(StringResourceIds.searchBeaconsTitle),
                        body = stringResourceHelper.getStringResource(StringResourceIds.searchBeaconsBody),
                        onDismissText = stringResourceHelper.getStringResource(StringResourceIds.scanDialogDismiss),
                        showBeaconScanList = true,
                        isScanning = true,
                        isLookingForRegisteredBeacon = false,
                        shouldShowAlertDialog = true
                    )
                }
            }
            is DeviceListAction.FindYourDevicePressed -> {
                startSearchCountdown()
                // Only the button text changes, and a null card stays null.
                mainCardState.update {
                    it?.copy(
                        deviceScreenButtonText = StringResourceIds.findDeviceSearchingButton
                    )
                }
                updateScanPeriodCount()
                screenState.update {
                    it.copy(
                        title = stringResourceHelper.getStringResource(StringResourceIds.findDeviceTitle),
                        body = stringResourceHelper.getStringResource(StringResourceIds.findDeviceBody),
                        onDismissText = stringResourceHelper.getStringResource(StringResourceIds.scanDialogDismiss),
                        showBeaconScanList = true,
                        isScanning = true,
                        isLookingForRegisteredBeacon = true,
                        shouldShowAlertDialog = true
                    )
                }
            }
            is DeviceListAction.DeviceListDismiss -> {
                // The countdown is cancelled first so it cannot reopen the dialog. Whatever dialog
                // state handleBeaconState sets is then replaced by a default one.
                cancelJob()
                val connectedBeacon = beaconRangingController.getBeaconState()
                screenState.update {
                    it.copy(
                        shouldShowAlertDialog = false
                    )
                }
                handleBeaconState(connectedBeacon)
                screenState.value =
                    BeaconScanningDialogState()
            }

            is DeviceListAction.DeviceSelected -> {
                cancelJob()
                // Only a beacon already collected from a scan can be registered. An unknown id
                // does nothing beyond cancelling the countdown.
                val incomingBeacon = foundBeacons.find { it.beaconId == event.beaconId }
                if (incomingBeacon != null) {
                    trackingUtil.trackBeacon(AnalyticsService.BeaconEvent.BeaconRegisterNew)
                    beaconScreenUseCases.registerBeaconUseCase.registerBeacon(incomingBeacon)
                    showBeaconPaired()
                    // Set after showBeaconPaired, so this confirmation dialog replaces the reset
                    // that showBeaconPaired may have made.
                    screenState.value =
                        BeaconScanningDialogState(
                            title = stringResourceHelper.getStringResource(StringResourceIds.newBeaconTitle),
                            body = stringResourceHelper.getStringResource(StringResourceIds.newBeaconBody),
                            onDismissText = null,
                            onConfirmText = stringResourceHelper.getStringResource(StringResourceIds.newBeaconConfirm),
                            showBeaconScanList = false,
                            isScanning = false,
                            isLookingForRegisteredBeacon = false,
                            hasConnectedToNewBeacon = true,
                            shouldShowAlertDialog = true,
                        )
                }
            }
            is DeviceListAction.StartScanningForDevice -> {
                // Ignored in OBD mode, so no beacon scan starts there.
                if (!isObdModeFlow.value) {
                    startScanningForBeacons()
                }
            }
            is DeviceListAction.StopScanningForDevice -> {
                // Stops both the scan stream and any pending countdown, but leaves the collected
                // beacons in place.
                scanSubscription?.dispose()
                cancelJob()
            }
            is DeviceListAction.NewDeviceRegisteredDismissPressed -> {
                // The accumulated list is evaluated before the dialog is reset.
                // evaluateFoundBeacons acts only if the dialog flag is false at that moment.
                cancelJob()
                evaluateFoundBeacons(foundBeacons)
                screenState.value =
                    BeaconScanningDialogState()
            }
            else -> Unit
        }
    }
}
