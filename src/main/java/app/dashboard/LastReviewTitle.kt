package app.dashboard

import androidx.compose.ui.graphics.Color

/**
 * Defaults give an empty, unannotated title in three text parts.
 */
data class LastReviewTitle constructor(
    val requiresAnnotation: Boolean = false,
    val firstPart: String = "",
    val pricePart: String = "",
    val priceColour: Color = Color.Unspecified,
    val finalPart: String = "",
)
