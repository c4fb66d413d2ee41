/*
 * Turns the active policy period into the discount screen's UI state and publishes it through a
 * state flow. Each emission of the viewed policy number sends a refresh event, which cancels any
 * running load, marks the state not ready and collects the fetcher's results. A usable period is
 * converted into three parts: the headline price change with its maximum increase and discount,
 * the progress through the current review period, and a list of finalised quarters. Strings,
 * locale and currency symbol are read from string resources each time state is built, so they
 * reflect what those resources return at that moment.
 */
package discount

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.AppConfig
import app.device.DateUtils
import app.device.DeviceUtils
import app.device.Envelope
import app.device.StringResources
import app.dashboard.LastReviewTitle
import app.resources3.StringResourceIds
import app.state.DiscountDataState
import app.theme.PartnerColors
import resources.ChecklistLabels
import com.quaravik.sensor.basedata.AuthDataSource
import com.quaravik.sensor.basedata.model.PolicyPeriod
import com.quaravik.sensor.basedata.model.ReviewPeriod
import com.quaravik.sensor.basedata.model.getCurrent
import com.quaravik.sensor.basedata.model.getCurrentCycle
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.policy.PolicyPeriodFetcher
import discount.ui.DiscountChange
import discount.ui.DiscountQuarter
import discount.ui.DiscountTopState
import logging.AppLogger
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The analytics service is optional; when it is null, clicks on the discount info are simply not
 * tracked.
 */
class DiscountViewModel(
    private val getPolicyPeriodUseCase: PolicyPeriodFetcher,
    private val stringResourceHelper: StringResources,
    internal val authDataSource: AuthDataSource,
    private val partnerSpecificColours: PartnerColors,
    private val navigator: AnalyticsService?

) : ViewModel() {

    /**
     * Only this class writes the backing flow: it uses update to reset readiness during a load and
     * assigns a whole new state once data is converted.
     */
    private val _uiState = MutableStateFlow(DiscountScreenState())
    val uiState: StateFlow<DiscountScreenState> =
        _uiState.asStateFlow()

    /**
     * The collection lasts as long as viewModelScope, so every emitted policy number, the first
     * included, starts a reload. The flow is collected on the IO dispatcher, while each load is
     * launched separately in viewModelScope.
     */
    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                authDataSource.viewPolicyNumberFlow.collect { policyNumber ->
                    AppLogger.log("The current policy shown is: $policyNumber")
                    onEvent(DiscountEvent.RefreshDashboardData)
                }
            }
        }
    }

    /**
     * Holds the latest load, so a new refresh can cancel one that is still collecting and an older
     * policy's results cannot overwrite a newer one.
     */
    private var loadJob: Job? = null

    private fun loadPolicyPeriod() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Readiness is reset before fetching, so the screen can show a loading state until a
            // period has been converted.
            _uiState.update { it.copy(isReady = false) }

            // Only the NullEnvelope branch hands its value on, and ObjectEnvelope and
            // MessageEnvelope results are dropped. A value that is not a PolicyPeriod becomes null
            // through the safe cast.
            getPolicyPeriodUseCase.fetchPolicyPeriod()
                .collect { result ->
                    when (result) {
                        is Envelope.ObjectEnvelope<*> -> Unit

                        is Envelope.NullEnvelope<*> -> {
                            // A null value leaves the state as is, so isReady stays false.
                            updateDiscountState(result.value as? PolicyPeriod)
                        }

                        is Envelope.MessageEnvelope<*> -> Unit
                    }
                }
        }
    }
    /**
     * This is recomputed on every read from the currency-code and country resources; the headline
     * and every quarter with a change each read it again.
     */
    private val currencySymbol: String
        get() = DeviceUtils.getCurrencySymbol(
            stringResourceHelper.getStringResource(StringResourceIds.CURRENCY_CODE),
            stringResourceHelper.getStringResource(StringResourceIds.COUNTRY)
        )

    /**
     * Builds the headline card, falling back to the empty one for a null period. The change is
     * shown only when the current cycle is flagged isBlackMessage or the current review has more
     * than one cycle. For example, one unflagged cycle hides it whatever the price change, while
     * two cycles with priceChange -15 give Decrease and totalChange "15". Missing maxExtra or
     * maxDiscount values show as 0.
     */
    private fun buildDiscountTop(
        period: PolicyPeriod?
    ): DiscountTopState {

        period ?: return emptyDiscountTop()

        val currentReview = period.reviewPeriods.getCurrent()
        val currentCycle = currentReview?.getCurrentCycle()

        val hasMoreThanOneCycle = (currentReview?.cycles?.size ?: 0) > 1
        val isBlackMessage = currentCycle?.isBlackMessage ?: false
        val priceChange = currentCycle?.priceChange ?: 0

        val (status, informationTitle, hideChange) =
            resolvePriceChange(priceChange, isBlackMessage || hasMoreThanOneCycle)

        val totalChange = abs(priceChange).toString()
        val maxIncrease = period.maxExtra ?: 0
        val maxDecrease = period.maxDiscount ?: 0

        return createDiscountTop(
            totalChange,
            currencySymbol,
            informationTitle,
            maxIncrease,
            maxDecrease,
            status,
            hideChange
        )
    }

    /**
     * The when takes the first matching branch, so hiding wins over the sign: showChange false
     * with priceChange 20 still yields NoChange and the hidden title. With showChange true and
     * priceChange 0 no branch matches, which leaves NoChange, the no-change title and hideChange
     * false.
     */
    private fun resolvePriceChange(
        priceChange: Int,
        showChange: Boolean
    ): Triple<DiscountChange, String, Boolean> {

        var status = DiscountChange.NoChange
        var title = stringResourceHelper.getStringResource(StringResourceIds.NO_CHANGE_TITLE)
        var hideChange = false

        when {
            !showChange -> {
                hideChange = true
                title = stringResourceHelper.getStringResource(StringResourceIds.CHANGE_HIDDEN_TITLE)
            }

            priceChange > 0 -> {
                status = DiscountChange.Increase
                title = stringResourceHelper.getStringResource(StringResourceIds.INCREASE_TITLE)
            }

            priceChange < 0 -> {
                status = DiscountChange.Decrease
                title = stringResourceHelper.getStringResource(StringResourceIds.DECREASE_TITLE)
            }
        }

        return Triple(status, title, hideChange)
    }

    /**
     * Labels a quarter by its position. Indices 0 to 3 pick the first to fourth quarter template,
     * filled with the two reformatted dates; any other index gives an empty string, so a fifth
     * period gets no date range. Input dates are parsed with the UTC ISO pattern that includes
     * milliseconds.
     */
    private fun formatPeriodRange(index: Int, from: String, to: String): String {
        // Locale takes the app's language string and the country string as the
        // region.
        val locale = Locale(
            stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
            stringResourceHelper.getStringResource(StringResourceIds.COUNTRY)
        )

        val fromFormatted = DateUtils.reformatDate(from, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale)
        val toFormatted = DateUtils.reformatDate(to, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale)

        return when (index) {
            0 -> String.format(stringResourceHelper.getStringResource(StringResourceIds.FIRST_QUARTER_DATES), fromFormatted, toFormatted)
            1 -> String.format(stringResourceHelper.getStringResource(StringResourceIds.SECOND_QUARTER_DATES), fromFormatted, toFormatted)
            2 -> String.format(stringResourceHelper.getStringResource(StringResourceIds.THIRD_QUARTER_DATES), fromFormatted, toFormatted)
            3 -> String.format(stringResourceHelper.getStringResource(StringResourceIds.FOURTH_QUARTER_DATES), fromFormatted, toFormatted)
            else -> ""
        }
    }

    /**
     * Returns without setting isReady when the period is null or has no current review period, so
     * the reset state from loadPolicyPeriod remains.
     */
    private fun updateDiscountState(period: PolicyPeriod?) {
        if (period == null) return

        val current = period.reviewPeriods.getCurrent() ?: return

        val dateFromRaw = current.dateFrom
        val dateToRaw   = current.dateTo
        val totalDays   = DateUtils.daysBetween(dateFromRaw, dateToRaw)
        val locale      = Locale(
            stringResourceHelper.getStringResource(StringResourceIds.localeLanguage),
            stringResourceHelper.getStringResource(StringResourceIds.COUNTRY)
        )

        // Days elapsed from the start of the current review period until now
        val daysElapsed = DateUtils.daysBetween(
            start = dateFromRaw,
            end   = DateUtils.nowIsoWithOffset(AppConfig.locale),
        )

            // Progress is capped at 1 once the period has run past its end. For example, a 90-day
            // period 30 days in gives 30/90 ≈ 0.33, and 120 days in gives 1.
            val progress = if (daysElapsed > totalDays) 1f
        else daysElapsed.toFloat() / totalDays.toFloat()

        val dateFrom = DateUtils.reformatDate(dateFromRaw, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale)
        val dateTo   = DateUtils.reformatDate(dateToRaw, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy", locale)

        val discountTop       = buildDiscountTop(period)
        // The data state pairs the formatted current-period dates and progress with the
        // last-review title, and its review date is left empty.
        val discountDataState = DiscountDataState( dateFrom, dateTo, progress, createEmptyDataState(),reviewDate = "",true)
        // Finalised periods come oldest first, so the oldest gets index 0 and therefore the
        // first-quarter label in formatPeriodRange.
        val discountQuarters  = buildQuarters(period.getAllFinalisedReviewPeriodsOldestFirst())

        // The state is replaced whole rather than copied, so all fields change together and
        // isReady becomes true with them.
        _uiState.value = DiscountScreenState(
            discountTop = discountTop,
            discountDataState = discountDataState,
            discountQuarters = discountQuarters,
            isReady = true,
        )

    }


    /**
     * Each maximum line is the resource label followed by a space, the currency symbol and the
     * amount; a label with "$" and 50 ends in " $50". The increase line is paired with the partner
     * increase colour and the decrease line with the decrease colour.
     */
    private fun createDiscountTop(
        totalChange: String,
        currencySymbol: String,
        informationTitle: String,
        increaseAmount: Int,
        decreaseAmount: Int,
        discountStatus: DiscountChange,
        hideChange: Boolean
    ): DiscountTopState {

        val maximumIncreaseText = stringResourceHelper.getStringResource(StringResourceIds.MAXIMUM_INCREASE) + " $currencySymbol" + increaseAmount
        val maximumDecreaseText = stringResourceHelper.getStringResource(StringResourceIds.MAXIMUM_DECREASE) + " $currencySymbol" + decreaseAmount

        val maximumIncreaseColour = partnerSpecificColours.increaseColour()
        val maximumDecreaseColour = partnerSpecificColours.decreaseColour()

        return DiscountTopState(
            totalChange = totalChange,
            totalChangeCurrencySymbol = currencySymbol,
            totalChangeInformationTitle = informationTitle,
            maximumIncreaseText = maximumIncreaseText,
            maximumDecreaseText = maximumDecreaseText,
            maximumIncreaseColour = maximumIncreaseColour,
            maximumDecreaseColour = maximumDecreaseColour,
            discountStatus = discountStatus,
            hideChange = hideChange
        )
    }

    /**
     * Used when there is no period: all texts are empty, the colours are transparent and
     * hideChange is true, so no change is displayed.
     */
    private fun emptyDiscountTop(): DiscountTopState =
        DiscountTopState(
            totalChange = "",
            totalChangeCurrencySymbol = "",
            totalChangeInformationTitle = "",
            maximumIncreaseText = "",
            maximumDecreaseText = "",
            maximumIncreaseColour = Color.Transparent,
            maximumDecreaseColour = Color.Transparent,
            discountStatus = DiscountChange.NoChange,
            hideChange = true
        )

    /**
     * Wraps the last-review title string from resources.
     */
    private fun createEmptyDataState(): LastReviewTitle =
        LastReviewTitle(
            title = stringResourceHelper.getStringResource(StringResourceIds.LAST_REVIEW_TITLE)
        )

    /**
     * Maps each finalised period to a quarter row, and a missing score becomes 0. A positive
     * change gets the increase colour, icon and title, and a negative one gets the decrease set.
     * Both show the absolute amount after a leading space, so -12 with "$" gives " $12". A zero or
     * missing change keeps the no-change title with a null amount, colour and icon.
     */
    private fun buildQuarters(list: List<ReviewPeriod>?): List<DiscountQuarter>? {
        val quarters =  list?.mapIndexed { index, period ->

            val score = period.score ?: 0
            var resId = StringResourceIds.QUARTER_NO_CHANGE
            var changeText: String? = null
            var color: Color? = null
            var icon: Int? = null

            val quoteChange = period.priceChange

            quoteChange?.let {
                val change = it.toInt()
                val symbol = currencySymbol
                when {
                    change > 0 -> {
                        color = partnerSpecificColours.increaseColour()
                        icon = ChecklistLabels.ic_increase
                        resId = StringResourceIds.QUARTER_INCREASE
                        changeText = " $symbol${abs(change)}"
                    }

                    change < 0 -> {
                        color = partnerSpecificColours.decreaseColour()
                        icon = ChecklistLabels.ic_decrease
                        resId = StringResourceIds.QUARTER_DECREASE
                        changeText = " $symbol${abs(change)}"
                    }

                    else -> Unit
                }
            }

            DiscountQuarter(
                score = score,
                title = stringResourceHelper.getStringResource(resId),
                dateRange = formatPeriodRange(index, period.dateFrom, period.dateTo),
                changeAmount = changeText,
                color = color,
                icon = icon
            )
        }
        // A null input and an empty input both give null, so the state holds null rather than an
        // empty list.
        return if (!quarters.isNullOrEmpty()) quarters else null
    }

     /**
      * Entry point for events: the refresh event starts a new load, which cancels any load still
      * in progress.
      */
     fun onEvent(event: DiscountEvent) {
        when (event) {
            is DiscountEvent.RefreshDashboardData -> {
                loadPolicyPeriod()
            }
        }
    }

    /**
     * Only records the Discount screen with analytics and does not navigate; without an injected
     * service it does nothing.
     */
    fun onDiscountInfoClicked(){
    if (navigator != null) {
        navigator.trackScreen(AnalyticsService.Screen.Discount)

    }
}
}
