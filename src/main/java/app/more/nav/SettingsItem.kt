package app.more.nav

/**
 * The screens a settings row can navigate to, resolved to callbacks by SettingsViewModel.
 */
enum class SettingsItem {
    BEACON,
    DEMO,
    COLOURS,
    LICENSES,
    SETTINGS,
}
