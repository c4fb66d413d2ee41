package app.state

import app.dashboard.LastReviewTitle

/**
 * The discount screen's current review period: its dates, how far through it today is (0 to 1),
 * the last review's title and date, and whether the progress is shown.
 */
data class DiscountDataState(
    val dateFrom: String,
    val dateTo: String,
    val progress: Float,
    val lastReviewTitle: LastReviewTitle,
    val reviewDate: String,
    val showProgress: Boolean
)
