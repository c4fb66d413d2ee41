package app.dashboard

import f1.l1_2

/**
 * Defaults give an empty, unannotated title in three text parts.
 */
data class LastReviewTitle constructor(
    val requiresAnnotation: Boolean = false,
    val firstPart: String = "",
    val pricePart: String = "",
    val priceColour: l1_2 = l1_2.b.f(),
    val finalPart: String = "",
)
