/*
 * Builds a Material 3 ColorScheme for a partner: DSA takes its role colours from ColorSchemeDark
 * and ANWB from ColorSchemeLight, both read through the ColorSchemeSource interface. The inverse,
 * tint and scrim roles ignore the partner and come straight from ColorPalette via paletteColor, so
 * they are the same for both partners.
 */
package app.theme

import androidx.compose.material3.ColorScheme

object AppColorSchemes {
    fun colorSchemeFor(partner: Partner): ColorScheme {
        // The when is exhaustive over Partner, so adding an entry fails to compile until it gets a
        // source here.
        val scheme: ColorSchemeSource = when (partner) {
            Partner.DSA -> ColorSchemeDark()
            Partner.ANWB -> ColorSchemeLight()
        }

        // inversePrimary and inverseSurface share one palette colour, as do surfaceTint and scrim,
        // and outlineVariant reuses scheme.outline(), so changing one of each pair moves the
        // other.
        return ColorScheme(
            primary = scheme.primary(),
            onPrimary = scheme.onPrimary(),
            primaryContainer = scheme.primaryContainer(),
            onPrimaryContainer = scheme.onPrimaryContainer(),
            inversePrimary = paletteColor(ColorPalette.getInverseColor()),

            secondary = scheme.secondary(),
            onSecondary = scheme.onSecondary(),
            secondaryContainer = scheme.secondaryContainer(),
            onSecondaryContainer = scheme.onSecondaryContainer(),

            tertiary = scheme.tertiary(),
            onTertiary = scheme.onTertiary(),
            tertiaryContainer = scheme.tertiaryContainer(),
            onTertiaryContainer = scheme.onTertiaryContainer(),

            background = scheme.background(),
            onBackground = scheme.onBackground(),

            surface = scheme.surface(),
            onSurface = scheme.onSurface(),

            surfaceVariant = scheme.surfaceVariant(),
            onSurfaceVariant = scheme.onSurfaceVariant(),
            surfaceTint = paletteColor(ColorPalette.getOverlayColor()),
            inverseSurface = paletteColor(ColorPalette.getInverseColor()),
            inverseOnSurface = paletteColor(ColorPalette.getWhiteColor()),

            error = scheme.error(),
            onError = scheme.onError(),
            errorContainer = scheme.errorContainer(),
            onErrorContainer = scheme.onErrorContainer(),

            outline = scheme.outline(),
            outlineVariant = scheme.outline(),
            scrim = paletteColor(ColorPalette.getOverlayColor()),
        )
    }
}
