/*
 * Loads one policy's dashboard data and turns it into display state for the score, the discount
 * card and the message cycles. Startup tasks run once at construction and again on each
 * selected-term emission: they handle a requested logout, optionally send the daily log, then
 * collect dashboard info for the viewed policy. When a full state arrives, refreshData runs
 * updateState, buildCycles and updateDiscountInfo in that order, each reading fields of _uiState
 * that the earlier steps wrote, and only then publishes isLoaded = true. Titles, status texts and
 * the active flag are all chosen by the state's PolicyCycleState.
 */
package app.dashboard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.AppConfig
import app.device.DateUtils
import app.device.DeviceUtils
import app.device.Envelope
import app.device.PreferenceStore
import app.device.StringResources
import app.policy.DashboardInfoSource
import app.resources3.StringResourceIds
import app.state.DashboardState
import app.state.DiscountDataState
import app.theme.ColorPalette
import app.theme.paletteColor
import app.theme.PartnerColors
import brand.BrandConfig
import brand.CategoryMapper
import resources.ChecklistLabels
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.BeaconRangeState
import com.quaravik.sensor.basedata.BeaconRangingController
import com.quaravik.sensor.basedata.MessageSeverityLevel
import com.quaravik.sensor.basedata.model.PolicyCycleState
import com.quaravik.sensor.basedata.model.countFeedbackCycles
import com.quaravik.sensor.basedata.model.getCurrent
import com.quaravik.sensor.basedata.model.getCurrentCycle
import com.quaravik.sensor.basedata.model.isFirstQuarter
import com.quaravik.sensor.basedata.model.isLastQuarter
import com.quaravik.sensor.basedata.usecases.SendDailyLogUseCase
import sync.SyncHost
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.json.JSONObject
import java.util.Locale
import kotlin.math.abs

/**
 * refreshPolicyList is invoked on every refreshData pass, and policyDidLoad after isLoaded is set
 * to true. Both run on Dispatchers.Default, not the main thread. A null analyticsService turns
 * tracking calls into no-ops.
 */
class DashboardViewModel(private val application: Application,
                         private val preferenceUtil: PreferenceStore,
                         private val dashboardInfoUseCase: DashboardInfoSource,
                         val authDataSource: AuthDataSource,
                         private val brandConfig: BrandConfig,
                         private val stringResourceHelper: StringResources,
                         private val sendDailyLogUseCase: SendDailyLogUseCase,
                         private val sendDailyLogEnabled: Boolean,
                         private val logoutRequested: Boolean,
                         private val beaconRangingController: BeaconRangingController,
                         private val partnerSpecificColours: PartnerColors,
                         private val refreshPolicyList: () -> Unit,
                         private val policyDidLoad: () -> Unit,
                         private val analyticsService: AnalyticsService?) : ViewModel() {

    /**
     * Holds the whole dashboard. loadPolicy replaces it wholesale, while updateState, buildCycles,
     * refreshData and onEvent each write a copy with only their own fields changed.
     */
    private val _uiState = MutableStateFlow(DashboardState())
    val uiStateFlow: StateFlow<DashboardState> = _uiState.asStateFlow()

    /**
     * Written only by updateDiscountInfo, which feeds the previous value through update, so fields
     * that update does not set carry over.
     */
    private val _discountInfoFlow = MutableStateFlow(DiscountDataState())
    val discountInfoFlow: StateFlow<DiscountDataState> = _discountInfoFlow.asStateFlow()

    /**
     * 0 is the initial and cleared value. -3 is set when log sending is enabled but no user is
     * logged in. Otherwise it holds whatever sendDailyLogUseCase returned.
     */
    private val _sendLogResult = MutableStateFlow(0)
    val sendLogResultFlow: StateFlow<Int> = _sendLogResult.asStateFlow()

    /**
     * Empty until loadPolicy runs. It is read by isJourneyRecording and used as the policy number
     * in updateState when the loaded state has none.
     */
    private var loadedPolicyNumber = ""

    /**
     * Two coroutines start here: one reruns the startup tasks for each value of selectedTermFlow,
     * the other runs them once directly. Inside collect, a later term is not handled until the
     * previous run, including its loadPolicy collection, has returned.
     */
    init {
        viewModelScope.launch {
            authDataSource.selectedTermFlow.collect {
                runStartupTasksSuspend()
            }
        }

        viewModelScope.launch {
            runStartupTasksSuspend()
        }
    }

    /**
     * Evaluated on each read, for the policy number most recently passed to loadPolicy.
     */
    private val isJourneyRecording get() = authDataSource.isJourneyRecordingPolicy(loadedPolicyNumber)

    /**
     * Compares the first message of the current cycle with the HIGHLY_DANGEROUS name as a string.
     * If any link in the chain is null, the comparison is against null and gives false.
     */
    private fun isBlackMessageHighlyDangerous(): Boolean {

        if (isCurrentCycleEmpty()) return false

        return getCurrent(_uiState.value.reviewPeriods)?.getCurrentCycle()?.messages?.firstOrNull()?.severityLevel ==
            MessageSeverityLevel.HIGHLY_DANGEROUS.toString()
    }

    /**
     * Runs asynchronously after a 500 ms delay, so callers continue at once. It marks
     * INITIAL_LOGIN so the next launch is treated as an initial login. The cast requires the
     * Application to implement SyncHost and throws ClassCastException otherwise.
     */
    private fun logout() {
        viewModelScope.launch {
            delay(500)
            if (application.applicationContext != null) {
                preferenceUtil.setBooleanPreference("INITIAL_LOGIN", true)
            }
            AppLogger.info("User requested logout")
            (application as SyncHost).logout(true, null)
        }
    }

    /**
     * Depends on currentReviewPeriod, which updateState sets, so it must run after updateState in
     * refreshData. It also reads state and priceChange through the builders it calls.
     */
    private fun updateDiscountInfo() {
        val currentReviewPeriod = uiStateFlow.value.currentReviewPeriod

        if (currentReviewPeriod != null) {
            val dateFrom = currentReviewPeriod.dateFrom
            val dateTo = currentReviewPeriod.dateTo

            val locale = Locale(stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
                                stringResourceHelper.getStringResource(StringResourceIds.localeCountry))

            // Milliseconds from the period start to now. coerceAtMost limits only the upper end,
            // so a start later than now yields a negative progress.
            val toOlderFrom = DateUtils.millisBetween(dateFrom, DateUtils.nowIsoWithOffset(AppConfig.locale))
            val policyDuration = DateUtils.millisBetween(dateFrom, dateTo)

            // Share of the review period already elapsed, capped at the whole period
            val progress = toOlderFrom.coerceAtMost(policyDuration).toFloat() / policyDuration

            // Parses the ISO UTC timestamp and formats it as day, abbreviated month and two-digit
            // year in the resource locale. Any hyphen in the result is then turned into a space.
            val dateFrom_ = DateUtils.reformatDate(
                dateFrom, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale
                                                  ).replace(
                "-", " "
                                                           )
            val dateTo_ = DateUtils.reformatDate(
                dateTo, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale
                                                ).replace(
                "-", " "
                                                         )
            // The title, status text and active flag are computed here from the same uiState
            // snapshot, so they all follow the current PolicyCycleState.
            _discountInfoFlow.value = discountInfoFlow.value
                .update(
                    dateFrom_,
                    dateTo_,
                    progress,
                    buildDiscountStatus(),
                    getStatusMessage(),
                    isPolicyActive()
                       )
        } else {
            // With no current period, the discount flow keeps its previous value.
            AppLogger.error("currentReviewPeriod is null in getDiscountInfo()")
        }
    }

    /**
     * The when over PolicyCycleState has no else, so it must stay exhaustive: adding a state means
     * adding a branch here and in getStatusMessage. Amounts are shown without a sign, as " €12 "
     * with spaces on both sides. Positive versus negative is carried by the title, the description
     * and section versus caption colour.
     */
    private fun buildDiscountStatus(): LastReviewTitle {
        val currencySymbol = DeviceUtils.getCurrencySymbol(
            stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
            stringResourceHelper.getStringResource(StringResourceIds.localeCountry))

        // currentReward is the current cycle's price change that updateState stored, or 0 when
        // there is none.
        val currentReward = _uiState.value.priceChange
        val absCurrentReward = abs(_uiState.value.priceChange)
        // Taken from the review period just before the current one, or 0 if there is no such
        // period.
        val previousPriceChange = getPreviousPriceChange()
        val state = _uiState.value.state

        return when (state) {

            // With no messages, the card reports the last period's settled change. Example:
            // previousPriceChange = -12 selects the negative title, caption colour and reward "
            // €12 ".
            PolicyCycleState.NoMessages -> {
                when {
                    // No black message and previous price change > 0
                    previousPriceChange > 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveTitle),
                                        reward = " $currencySymbol${getPreviousPriceChange()} ",
                                        color = paletteColor(ColorPalette.getSectionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveDescription)
                        )
                    }
                    // No black message and previous price change < 0
                    previousPriceChange < 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeTitle),
                                        reward = " $currencySymbol${abs(getPreviousPriceChange())} ",
                                        color = paletteColor(ColorPalette.getCaptionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeDescription))
                    }
                    // No black message and previous price change = 0
                    else -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.noPriceChangeTitle))
                    }
                }
            }
            PolicyCycleState.FirstMessageSet -> {
                LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.firstMessageSetTitle))
            }

            // A renewal period shows a default-constructed title with no text from resources.
            PolicyCycleState.RenewalPeriod -> {
                LastReviewTitle()
            }

            // A highly dangerous first message takes precedence over any previous price change.
            // Only in the last quarter does it show an amount, and that amount comes from
            // getCurrentPriceChange.
            PolicyCycleState.BlackMessage -> {
                when {
                    // If we have a Highly dangerous message
                    isBlackMessageHighlyDangerous() -> {
                        if (isLastQuarter()) {
                            LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.highlyDangerousLastQuarterTitle),
                                            reward = " $currencySymbol${getCurrentPriceChange()} ",
                                            color = paletteColor(ColorPalette.getSectionColor()),
                                            desc = stringResourceHelper.getStringResource(StringResourceIds.highlyDangerousLastQuarterDescription))
                        } else {
                            LastReviewTitle(
                                title = stringResourceHelper.getStringResource(StringResourceIds.highlyDangerousTitle))
                        }
                    }
                    // Not highly dangerous and previous price change > 0
                    getPreviousPriceChange() > 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveTitle),
                                        reward = " $currencySymbol${getPreviousPriceChange()} ",
                                        color = paletteColor(ColorPalette.getSectionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveNote))
                    }
                    // Not highly dangerous and previous price change < 0
                    getPreviousPriceChange() < 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeTitle),
                                        reward = " $currencySymbol${abs(getPreviousPriceChange())} ",
                                        color = paletteColor(ColorPalette.getCaptionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeDescription))
                    }
                    // Not highly dangerous and previous price change = 0
                    else -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.noPriceChangeMessagesTitle))
                    }
                }
            }

            // Nonzero amounts are flagged isCurrentSubmit because they come from the current
            // period. The zero case leaves the flag at its default.
            PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod -> {
                when {
                    currentReward > 0 -> {
                        LastReviewTitle(isCurrentSubmit = true,
                                        title = stringResourceHelper.getStringResource(StringResourceIds.currentPriceChangePositiveTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getSectionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveDescription))
                    }

                    currentReward < 0 -> {
                        LastReviewTitle(isCurrentSubmit = true,
                                        title = stringResourceHelper.getStringResource(StringResourceIds.currentPriceChangeNegativeTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getCaptionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeDescription))
                    }

                    else -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.noPriceChangeMessagesTitle))
                    }
                }
            }

            // Same sign split as the previous state, but using the "Note" description strings for
            // positive and negative amounts.
            PolicyCycleState.WaitingForFeedbackInSubsequentReviewPeriods -> {
                when {
                    currentReward > 0 -> {
                        LastReviewTitle(isCurrentSubmit = true,
                                        title = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getSectionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveNote))
                    }

                    currentReward < 0 -> {
                        LastReviewTitle(isCurrentSubmit = true,
                                        title = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getCaptionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeNote))
                    }

                    else -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.noPriceChangeTitle))
                    }
                }
            }

            // A finalised period's change is settled: the current period's amount, as a past change.
            PolicyCycleState.PeriodFinalised -> {
                when {
                    currentReward > 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getSectionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangePositiveNote))
                    }

                    currentReward < 0 -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeTitle),
                                        reward = " $currencySymbol${absCurrentReward} ",
                                        color = paletteColor(ColorPalette.getCaptionColor()),
                                        desc = stringResourceHelper.getStringResource(StringResourceIds.priceChangeNegativeNote))
                    }

                    else -> {
                        LastReviewTitle(title = stringResourceHelper.getStringResource(StringResourceIds.noPriceChangeTitle))
                    }
                }
            }
        }
    }

    /**
     * Maps each PolicyCycleState to one status line. Three of the states share messageSetsStatus.
     */
    private fun getStatusMessage(): String {
        val state = _uiState.value.state

        return when (state) {
            PolicyCycleState.NoMessages -> {
                // Inside the first quarter there is nothing to review yet, so the
                // awaiting-first-review text is shown instead of noMessagesStatus.
                if (!isFirstQuarter()) {
                    stringResourceHelper.getStringResource(StringResourceIds.noMessagesStatus)
                } else {
                    stringResourceHelper.getStringResource(StringResourceIds.awaitingFirstReview)
                }
            }

            PolicyCycleState.FirstMessageSet -> {
                stringResourceHelper.getStringResource(StringResourceIds.firstMessageSetStatus)
            }

            PolicyCycleState.MultipleMessageSetsInCurrentReviewPeriod -> {
                stringResourceHelper.getStringResource(StringResourceIds.messageSetsStatus)
            }

            PolicyCycleState.WaitingForFeedbackInSubsequentReviewPeriods -> {
                stringResourceHelper.getStringResource(StringResourceIds.messageSetsStatus)
            }

            // A renewal period has no status line, which matches the empty title from
            // buildDiscountStatus.
            PolicyCycleState.RenewalPeriod -> {
                ""
            }

            PolicyCycleState.BlackMessage -> {
                stringResourceHelper.getStringResource(StringResourceIds.blackMessageStatus)
            }

            PolicyCycleState.PeriodFinalised -> {
                stringResourceHelper.getStringResource(StringResourceIds.messageSetsStatus)
            }
        }
    }

    /**
     * indexOf matches by equality. A null or unlisted current period gives -1 and so position -2,
     * and a current period at index 0 gives -1; both return 0. Example: with periods [A, B, C] and
     * current C, it returns B's current-cycle price change.
     */
    private fun getPreviousPriceChange(): Int {
        val currentReviewPeriod = _uiState.value.currentReviewPeriod
        val reviewPeriods = _uiState.value.reviewPeriods
        val currentCyclePosition = reviewPeriods.indexOf(currentReviewPeriod)
        val previousPosition = currentCyclePosition - 1
        val reward = if (previousPosition >= 0 && previousPosition < reviewPeriods.size) {
            reviewPeriods[previousPosition].getCurrentCycle()?.priceChange ?: 0
        } else {
            0
        }
        return reward
    }

    /**
     * Same lookup as getPreviousPriceChange but at the current index, so it equals currentReward
     * when the current period is found in the list.
     */
    private fun getCurrentPriceChange(): Int {
        val currentReviewPeriod = _uiState.value.currentReviewPeriod
        val reviewPeriods = _uiState.value.reviewPeriods
        val currentCyclePosition = reviewPeriods.indexOf(currentReviewPeriod)
        return if (currentCyclePosition >= 0 && currentCyclePosition < reviewPeriods.size) {
            reviewPeriods[currentCyclePosition].getCurrentCycle()?.priceChange ?: 0
        } else {
            0
        }
    }

    /**
     * True when there is no current period, no current cycle, or its message list is null or
     * empty.
     */
    private fun isCurrentCycleEmpty(): Boolean {
        return getCurrent(_uiState.value.reviewPeriods)?.getCurrentCycle()?.messages.isNullOrEmpty()
    }

    private fun isFirstQuarter(): Boolean {
        return _uiState.value.reviewPeriods.isFirstQuarter
    }

    private fun isLastQuarter(): Boolean {
        return _uiState.value.reviewPeriods.isLastQuarter
    }

    /**
     * The policy number is stored before collecting so that isJourneyRecording and updateState see
     * it during this load. The call suspends until the info flow completes.
     */
    private suspend fun loadPolicy(policyNumber: String) {
        loadedPolicyNumber = policyNumber
        dashboardInfoUseCase.loadDashboardInfo(policyNumber).collect { event ->
            when (event) {
                is Envelope.MessageEnvelope -> AppLogger.error("There has been an error ${event.message}")
                is Envelope.ObjectEnvelope -> withContext(Dispatchers.Default) {
                    // Marks the dashboard as loading while intermediate results arrive.
                    _uiState.value = uiStateFlow.value.copy(isLoaded = false)
                }

                is Envelope.NullEnvelope -> withContext(Dispatchers.Default) {
                    // The envelope's value becomes the whole new state, replacing everything
                    // derived before, and refreshData then derives it again. event.value must be
                    // non-null here, because !! throws otherwise.
                    _uiState.value = event.value!!
                    refreshData()
                }
            }
        }
    }

    /**
     * Sets isLoaded to false while deriving. A score is reported only once the current period has
     * more than one feedback cycle. Example: a count of 1 gives -1, and a count of 2 gives the
     * current cycle's score, or -1 if there is none. periodType falls back to 1 when there is no
     * current period.
     */
    private fun updateState() {
        val current = getCurrent(_uiState.value.reviewPeriods)
        val priceChange = current?.getCurrentCycle()?.priceChange ?: 0
        val score = if ((current?.countFeedbackCycles() ?: 0) > 1) {
            current?.getCurrentCycle()?.score ?: -1
        } else {
            -1
        }

        _uiState.value = _uiState.value.copy(isLoaded = false,
                                             score = score,
                                             priceChange = priceChange,
                                             periodType = current?.periodType ?: 1,
                                             currentReviewPeriod = current,
                                             policyNumber = _uiState.value.policyNumber.ifEmpty {
                                                 loadedPolicyNumber
                                             },
                                             scoreDescription = getScoreDescription(score),
                                             partnerColors = partnerSpecificColours)
    }

    /**
     * The order matters: updateState fills currentReviewPeriod and priceChange before
     * updateDiscountInfo reads them. The beacon check is evaluated synchronously, and only the
     * final publish is launched. That publish sets isLoaded to true and then calls policyDidLoad.
     */
    private fun refreshData() {
        updateState()
        buildCycles()
        updateDiscountInfo()
        refreshPolicyList.invoke()
        val needsBeaconRegistration = needsBeaconRegistration()
        viewModelScope.launch(Dispatchers.Default) {
            _uiState.value = uiStateFlow.value.copy(
                isLoaded = true, needsBeaconRegistration = needsBeaconRegistration
                                                   )
            policyDidLoad.invoke()
        }
    }

    /**
     * Runs each step in order. logout only launches a coroutine, so execution continues past it.
     * The early return then stops before any policy is loaded when a logout is pending or no user
     * is logged in.
     */
    private suspend fun runStartupTasksSuspend() {
        if (logoutRequested) {
            authDataSource.setCurrentEnvironment(reset = true)
            logout()
        }

        if (sendDailyLogEnabled && !authDataSource.isLoggedIn) {
            _sendLogResult.value = -3
            logout()
        }

        // Sending is awaited, and its result is published before the policy load starts.
        if (sendDailyLogEnabled && authDataSource.isLoggedIn) {
            _sendLogResult.value = sendDailyLogUseCase()
        }

        if (logoutRequested || !authDataSource.isLoggedIn) return

        val viewPolicyNumber = authDataSource.viewPolicyNumber

        loadPolicy(viewPolicyNumber)
    }

    /**
     * Bands, checked top to bottom: 85 → excellent, 60–79 → good, 40–59 → fair, 1–39 → low, 0 →
     * zero. Any negative score, such as the -1 from updateState, falls through to the state-based
     * texts. Remaining states yield an empty string.
     */
    private fun getScoreDescription(score: Int): String {
        val state = _uiState.value.state

        return when {
            score >= 80 -> {
                stringResourceHelper.getStringResource(StringResourceIds.scoreExcellent)
            }

            score in 60..79 -> {
                stringResourceHelper.getStringResource(StringResourceIds.scoreGood)
            }

            score in 40..59 -> {
                stringResourceHelper.getStringResource(StringResourceIds.scoreFair)
            }

            score in 1..39 -> {
                stringResourceHelper.getStringResource(StringResourceIds.scoreLow)
            }

            score == 0 -> {
                stringResourceHelper.getStringResource(StringResourceIds.scoreZero)
            }

            state == PolicyCycleState.NoMessages -> {
                stringResourceHelper.getStringResource(StringResourceIds.awaitingFirstReview)
            }

            state == PolicyCycleState.FirstMessageSet -> {
                stringResourceHelper.getStringResource(StringResourceIds.awaitingFirstReview)
            }

            state == PolicyCycleState.WaitingForFeedbackInSubsequentReviewPeriods -> {
                stringResourceHelper.getStringResource(StringResourceIds.awaitingFirstReview)
            }

            // A black message with an empty current cycle gets its own text; otherwise it reads
            // like a zero score.
            state == PolicyCycleState.BlackMessage -> {
                if (isCurrentCycleEmpty()) {
                    stringResourceHelper.getStringResource(StringResourceIds.blackMessageNoMessagesScore)
                } else {
                    stringResourceHelper.getStringResource(StringResourceIds.scoreZero)
                }
            }

            else -> ""
        }
    }

    /**
     * Returns false for the three states before an active review result, and true for the other
     * four: multiple message sets, waiting for feedback, renewal and finalised period.
     */
    private fun isPolicyActive(): Boolean {
        val state = uiStateFlow.value.state
        return when (state) {
            PolicyCycleState.NoMessages,
            PolicyCycleState.FirstMessageSet,
            PolicyCycleState.BlackMessage,
                 -> false

            else -> true
        }
    }

    /**
     * All three conditions must hold: device type 3, an active journey-recording policy owned by
     * the user, and a beacon that is still unregistered.
     */
    private fun needsBeaconRegistration(): Boolean {
        return authDataSource.deviceType == 3 && authDataSource.ownsActiveJourneyRecordingPolicy && beaconRangingController.getBeaconState().status == BeaconRangeState.UNREGISTERED
    }

    /**
     * Rebuilds cycleItems from scratch from state.cycles, and a null cycles list produces an empty
     * list. The feedback, warning and black-message checks are independent ifs that share one
     * statusList per cycle. So a cycle with several flags set adds several entries, and each later
     * entry's list also holds the earlier branches' messages.
     */
    private fun buildCycles() {

        val cyclesToShow = mutableListOf<CyclesToShow>()

        _uiState.value.cycles?.forEach { cycle ->
            val statusList = mutableListOf<FeedbackMessage>()
            // The locale is rebuilt from string resources for every cycle and used only for the
            // two display dates.
            val cyclePeriod = Locale(
                stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
                stringResourceHelper.getStringResource(StringResourceIds.localeCountry))
            val dateTo = DateUtils.formatDisplayDate(cycle.dateTo, cyclePeriod)
            val dateFrom = DateUtils.formatDisplayDate(cycle.dateFrom, cyclePeriod)
            val milesDriven = cycle.milesDriven

            if (cycle.isFeedback) {
                cycle.messages.forEach { message ->
                    statusList.add(
                        FeedbackMessage(
                            id = message.id,
                            categoryId = CategoryMapper.categoryId(message.category),
                            categoryColor = partnerSpecificColours.colorForSeverity(
                                message.severityLevel),
                            messageText = message.messageText,
                            categoryIcon = CategoryMapper.categoryIcon(message.category),
                            isHeatmapAvailable = message.isHeatmapAvailable))
                }

                // The distracted-driving row is appended after the cycle's own messages and uses
                // the NOT_APPLICABLE severity colour.
                if (isDistractedDrivingApplicable()) {
                    statusList.add(
                                   FeedbackMessage(
                                       categoryId = CategoryMapper.categoryId("SMARTPHONE"),
                                       categoryColor = partnerSpecificColours.colorForSeverity(
                                           "NOT_APPLICABLE"),
                                       messageText = "Distracted Driving",
                                       categoryIcon = ChecklistLabels.distractedDrivingIcon,
                                       isHeatmapAvailable = false))
                }

                // Example: 120 miles gives "120 " followed by the localized unit string. Only
                // feedback cycles show mileage and distracted-driving messages.
                cyclesToShow.add(CyclesToShow(messages = statusList,
                                              dateTo = dateTo,
                                              dateFrom = dateFrom,
                                              milesDriven = "$milesDriven ${stringResourceHelper.getStringResource(
                                                  StringResourceIds.milesUnit)}",
                                              distractedDrivingMessages = cycle.distractedDrivingMessages?.toList()))
            }

            if (cycle.isWarning) {
                cycle.messages.forEach { message ->
                    statusList.add(
                        FeedbackMessage(
                            id = message.id,
                            categoryId = CategoryMapper.categoryId(message.category),
                            categoryColor = partnerSpecificColours.colorForSeverity(
                                message.severityLevel),
                            messageText = message.messageText,
                            categoryIcon = CategoryMapper.categoryIcon(message.category),
                            isHeatmapAvailable = message.isHeatmapAvailable))
                }
                cyclesToShow.add(CyclesToShow(messages = statusList,
                                              dateTo = dateTo,
                                              dateFrom = dateFrom,
                                              milesDriven = ""))
            }

            // Black-message rows never offer a heatmap, whatever the message says.
            if (cycle.isBlackMessage) {
                cycle.messages.forEach { message ->
                    statusList.add(
                        FeedbackMessage(id = message.id,
                                        categoryId = CategoryMapper.categoryId(message.category),
                                        categoryColor = partnerSpecificColours.colorForSeverity(
                                            message.severityLevel),
                                        messageText = message.messageText,
                                        categoryIcon = CategoryMapper.categoryIcon(message.category),
                                        isHeatmapAvailable = false))
                }
                cyclesToShow.add(CyclesToShow(messages = statusList,
                                              dateTo = dateTo,
                                              dateFrom = dateFrom,
                                              milesDriven = ""))
            }
        }
        // Sets only cycleItems and leaves the rest of the state as updateState left it.
        _uiState.value = uiStateFlow.value.copy(cycleItems = cyclesToShow)
    }

    /**
     * Returns false unless the device type is 3. The brand setting, given the journey-recording
     * flag, can enable it outright. Otherwise it needs at least one cycle without a black message,
     * and null or empty cycles give false.
     */
    private fun isDistractedDrivingApplicable(): Boolean {
        if (!(authDataSource.deviceType == 3)) return false

        if (brandConfig.isDistractedDrivingAllowed(isJourneyRecording)) {
            return true
        } else {
            // Applicable when any cycle has no black message
            val cycles = _uiState.value.cycles
            return cycles?.any {
                !it.isBlackMessage
            } ?: false
        }
    }

    /**
     * Reset only hides the progress indicator, and Ignored does nothing. Scroll events send the
     * message set under a single analytics key, and nothing is tracked when analyticsService is
     * null.
     */
    fun onEvent(event: DashboardEvent) {
        when (event) {
            DashboardEvent.Reset -> {
                _uiState.value = uiStateFlow.value.copy(showProgress = false)
            }

            DashboardEvent.Ignored -> {}

            is DashboardEvent.ScrollMessageSet -> {
                val extras = JSONObject().apply {
                    put("overview_scroll_message_set", event.messageSet)
                }
                analyticsService?.trackScroll(AnalyticsService.ScrollEvent.DidScroll, extras)
            }
        }
    }

    /**
     * Restores the initial 0 so a consumer does not handle the same send result twice.
     */
    fun clearSendLogResult() {
        _sendLogResult.value = 0
    }

    /**
     * Does nothing when no analytics service was supplied.
     */
    fun trackScreen() {
        analyticsService?.trackScreen(AnalyticsService.Screen.Dashboard)
    }
}
