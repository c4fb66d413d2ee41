package app.more.nav

import com.daldevo.abstractionsutils.utils.AnalyticsService

/**
 * One settings row as resource ids: its icon, text, category and analytics screen, and either a
 * screen to navigate to or a link to open. The licences screen also gives each row a description
 * (the library's licence text).
 */
data class SettingsEntry(
    val icon: Int,
    val textResId: Int,
    val category: SettingsCategory,
    val tracking: AnalyticsService.Screen,
    val navigation: SettingsItem? = null,
    val linkResId: Int? = null,
    val linkEvent: AnalyticsService.LinkEvent? = null,
    val description: Int? = null,
)
