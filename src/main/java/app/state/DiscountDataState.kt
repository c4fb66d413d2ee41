package app.state

import app.dashboard.LastReviewTitle

/**
 * The current review period as the discount trackers show it: its dates, how far through it today
 * is (0 to 1), the last review's title and date, and whether the progress is shown.
 */
data class DiscountDataState(
    val dateFrom: String = "",
    val dateTo: String = "",
    val progress: Float = 0f,
    val lastReviewTitle: LastReviewTitle = LastReviewTitle(),
    val reviewDate: String = "",
    val showProgress: Boolean = false
) {
    fun update(dateFrom: String, dateTo: String, progress: Float, lastReviewTitle: LastReviewTitle,
               reviewDate: String, showProgress: Boolean) =
        copy(dateFrom = dateFrom, dateTo = dateTo, progress = progress, lastReviewTitle = lastReviewTitle,
             reviewDate = reviewDate, showProgress = showProgress)
}
