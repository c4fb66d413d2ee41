package app.more.nav

/**
 * The group a settings row belongs to; each category has its own partner colour.
 */
enum class SettingsCategory {
    Information,
    Legal,
    Misc,
}
