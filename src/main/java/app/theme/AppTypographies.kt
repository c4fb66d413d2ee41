/*
 * Holds two fixed Material 3 type scales and hands out one per partner: DSA gets darkTypography
 * and ANWB gets lightTypography. Both scales set the same twelve styles with identical sizes,
 * weights and line heights, and the font family comes from AppFonts. They differ only in the text
 * colour taken from ColorPalette through paletteColor. Styles that are not passed, such as
 * displaySmall, headlineLarge and headlineSmall, keep the Material 3 defaults and so lack the
 * custom font and colour. Both scales are built once, when the object is first used, so the
 * palette and font values read at that moment are kept for the rest of the process.
 */
package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Every style in both scales sets includeFontPadding to false. This drops Android's extra font
 * padding above and below the text, so the given lineHeight alone sets the vertical spacing of
 * each line.
 */
object AppTypographies {
    /**
     * In the light scale, nine styles use getTextColor, while headlineMedium, bodyMedium and
     * bodySmall use getSecondaryTextColor. Only the display and headline styles set fontStyle
     * Normal explicitly; the rest leave it unspecified. Sizes do not shrink in name order
     * everywhere: bodySmall is 14sp against bodyMedium's 12sp, and titleMedium at 18sp is larger
     * than titleLarge at 16sp, so choose styles by their values rather than their names.
     * labelSmall pairs 9sp text with a 24sp line height, which leaves 15sp of extra space on each
     * line.
     */
    private val lightTypography = Typography(
        displayLarge = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 52.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 43.5.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        displayMedium = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 41.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        headlineMedium = TextStyle(
            color = paletteColor(ColorPalette.getSecondaryTextColor()),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 22.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleLarge = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 20.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleMedium = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 21.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleSmall = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodyLarge = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodyMedium = TextStyle(
            color = paletteColor(ColorPalette.getSecondaryTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 14.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodySmall = TextStyle(
            color = paletteColor(ColorPalette.getSecondaryTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelLarge = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 21.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelMedium = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 12.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelSmall = TextStyle(
            color = paletteColor(ColorPalette.getTextColor()),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 24.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
    )

    /**
     * The dark scale mirrors the light one, with the same size, weight and line height for each
     * style. All twelve colours here come from getAltTextColor, including the three that use the
     * secondary text colour in the light scale. A change to a size or line height here must also
     * be made in lightTypography to keep both partners laid out alike. For example, headlineMedium
     * is 17sp SemiBold on a 22sp line in both scales, and displayLarge is 52sp on a 43.5sp line in
     * both; only their colours differ.
     */
    private val darkTypography = Typography(
        displayLarge = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 52.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 43.5.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        displayMedium = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 41.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        headlineMedium = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontStyle = FontStyle.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 22.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleLarge = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 20.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleMedium = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 21.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        titleSmall = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodyLarge = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodyMedium = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 14.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        bodySmall = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 18.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelLarge = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 21.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelMedium = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 12.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
        labelSmall = TextStyle(
            color = paletteColor(ColorPalette.getAltTextColor()),
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFonts.getFontFamily(),
            lineHeight = 24.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        ),
    )

    /**
     * This exhaustive when over Partner returns one of the two stored instances rather than a new
     * copy, so every caller sees the same Typography objects. Because the scales are precomputed,
     * each call from AppTheme on composition only selects one. Adding a Partner entry fails to
     * compile until it is mapped here.
     */
    fun typographyFor(theme: Partner): Typography = when (theme) {
        Partner.DSA -> darkTypography
        Partner.ANWB -> lightTypography
    }
}
