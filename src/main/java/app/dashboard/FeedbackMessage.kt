package app.dashboard

import androidx.compose.ui.graphics.Color

/**
 * A feedback message as the dashboard shows it: categoryId is the category's title string,
 * categoryIcon its drawable. id defaults to 0, and data-class equality compares all six fields.
 */
data class FeedbackMessage(
    val id: Int = 0,
    val categoryId: Int,
    val categoryColor: Color,
    val messageText: String,
    val categoryIcon: Int,
    val isHeatmapAvailable: Boolean
)
