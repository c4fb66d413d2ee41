/*
 * Composes the app theme for a partner: it derives the colour scheme and typography, picks a logo
 * and a button colour, and tints the window's status bar. It then exposes AppThemeData through
 * AppThemeLocal around a MaterialTheme that renders the content.
 */
package app.theme

import android.view.Window
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import resources.ChecklistLabels

@Composable
fun AppTheme(
    window: Window? = null,
    partner: Partner = Partner.ANWB,
    content: @Composable () -> Unit
) {
    val colorScheme = AppColorSchemes.colorSchemeFor(partner)
    val typography = AppTypographies.typographyFor(partner)

    // resId and the painter come from the same label, so they name one image; ANWB's button colour
    // is onPrimary and DSA's is secondary.
    val (resId, logoRes, buttonColor) = when (partner) {
        Partner.ANWB -> Triple(
            ChecklistLabels.logoLight,
            ChecklistLabels.logoLight,
            colorScheme.onPrimary
        )

        Partner.DSA -> Triple(
            ChecklistLabels.logoDark,
            ChecklistLabels.logoDark,
            colorScheme.secondary
        )
    }

    val appTheme = AppThemeData(
        logo = painterResource(logoRes),
        resId = resId,
        buttonColorOverride = buttonColor
    )

    // This runs on every composition, and a null window skips it.
    window?.setStatusBarColor(colorScheme.primary.toArgb())

    CompositionLocalProvider(
        AppThemeLocal.localAppTheme provides appTheme
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }
}
