/*
 * Default methods map each Material 3 colour role to one ColorScheme getter and convert its packed
 * long through paletteColor, so an implementer only supplies the palette getters.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The Material 3 roles of a partner's scheme, each taken from one of its palette colours.
 * On-colours are white on the dark containers and black on the light ones.
 */
interface ColorSchemeSource : ColorScheme {
    /**
     * Each call converts the colour again; nothing is cached.
     */
    fun primary(): Color = paletteColor(primaryColor)
    fun onPrimary(): Color = paletteColor(onPrimaryColor)
    fun primaryContainer(): Color = paletteColor(selectedColor)
    fun onPrimaryContainer(): Color = paletteColor(onPrimaryColor)
    fun secondary(): Color = paletteColor(accentColor)
    fun onSecondary(): Color = paletteColor(onPrimaryColor)
    fun secondaryContainer(): Color = paletteColor(highlightColor)
    fun onSecondaryContainer(): Color = paletteColor(onPrimaryColor)
    fun tertiary(): Color = paletteColor(hoverColor)
    fun onTertiary(): Color = paletteColor(onPrimaryColor)
    /**
     * tertiaryContainer is the toolbar colour, with primaryColor as its content colour.
     */
    fun tertiaryContainer(): Color = paletteColor(toolbarColor)
    fun onTertiaryContainer(): Color = paletteColor(primaryColor)
    fun background(): Color = paletteColor(backgroundColor)
    fun onBackground(): Color = paletteColor(primaryColor)
    fun surface(): Color = paletteColor(surfaceColor)
    fun onSurface(): Color = paletteColor(primaryColor)
    /**
     * surfaceVariant is the shadow colour, with the navigation colour as its content colour.
     */
    fun surfaceVariant(): Color = paletteColor(shadowColor)
    fun onSurfaceVariant(): Color = paletteColor(navigationColor)
    /**
     * error takes the divider colour, and the error colour fills errorContainer, whose content
     * colour is again the divider colour.
     */
    fun error(): Color = paletteColor(dividerColor)
    fun onError(): Color = paletteColor(onPrimaryColor)
    fun errorContainer(): Color = paletteColor(errorColor)
    fun onErrorContainer(): Color = paletteColor(dividerColor)
    fun outline(): Color = paletteColor(borderColor)
}
