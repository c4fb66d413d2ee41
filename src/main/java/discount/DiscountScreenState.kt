package discount

import app.state.DiscountDataState
import discount.ui.DiscountQuarter
import discount.ui.DiscountTopState

/**
 * UI state for the discount screen.
 */
data class DiscountScreenState(
    val discountTop: DiscountTopState? = null,
    val discountDataState: DiscountDataState? = null,
    val discountQuarters: List<DiscountQuarter>? = null,
    val isReady: Boolean = false
)
