package app.more.nav

import androidx.compose.ui.graphics.Color
import com.daldevo.abstractionsutils.utils.AnalyticsService

/**
 * One rendered settings row. Text and link hold resolved strings, not resource ids.
 */
data class SettingScreenData(
    val icon: Int,
    val text: String,
    val color: Color,
    val tracking: AnalyticsService.Screen,
    val navigation: (() -> Unit)? = null,
    val link: String? = null,
    val linkEvent: AnalyticsService.LinkEvent? = null,
    /** The row's second line: the licences screen gives each library its licence text here. */
    val fragmentType: String? = null,
)
