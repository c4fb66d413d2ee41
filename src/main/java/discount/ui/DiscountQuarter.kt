/*
 * Carries one quarter's display data: a score, title and date range, with change text, colour and
 * icon all nullable.
 */
package discount.ui

import androidx.compose.ui.graphics.Color

data class DiscountQuarter(val score: Int,
                           val title: String,
                           val dateRange: String,
                           val changeAmount: String?,
                           val color: Color?,
                           val icon: Int?)
