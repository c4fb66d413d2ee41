package app.dashboard

import f1.l1_2

/**
 * id defaults to 0, and data-class equality compares all six fields.
 */
data class FeedbackMessage(
    val id: Int = 0,
    val category: Int,
    val severityLevel: l1_2,
    val messageText: String,
    val icon: Int,
    val isHeatmapAvailable: Boolean
)
