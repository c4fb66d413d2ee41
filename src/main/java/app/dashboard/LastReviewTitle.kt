package app.dashboard

import androidx.compose.ui.graphics.Color

/**
 * A price-change title in three parts: the title, the amount in its colour, and a description.
 * isCurrentSubmit marks a change of the current review period rather than a past one. Defaults
 * give an empty title.
 */
data class LastReviewTitle constructor(
    val isCurrentSubmit: Boolean = false,
    val title: String = "",
    val reward: String = "",
    val color: Color = Color.Unspecified,
    val desc: String = "",
)
