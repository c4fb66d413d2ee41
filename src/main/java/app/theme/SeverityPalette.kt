/*
 * Maps severity labels and numeric scores to colours, mostly drawn from ColorPalette via
 * paletteColor, with three fixed ARGB literals for good, needs-improvement and unsafe.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object SeverityPalette : PartnerColors {
    override fun colorForSeverity(severityLevel: String): Color {
        // Matching is exact and case-sensitive: NOT_APPLICABLE and any unlisted label, such as
        // lowercase good, both get the progress colour.
        return when (severityLevel) {
            "UNSAFE" -> unsafeColor()
            "HIGHLY_DANGEROUS" -> highlyDangerousColor()
            "GOOD" -> goodColor()
            "OKAY" -> okayColor()
            "NOT_APPLICABLE" -> paletteColor(ColorPalette.getProgressColor())
            "NEEDS_IMPROVEMENT" -> needsImprovementColor()
            "DANGEROUS" -> dangerousColor()
            else -> paletteColor(ColorPalette.getProgressColor())
        }
    }

    override fun colorForScore(score: Int): Color {
        // Branches run top down, so the first threshold met wins: 75 gives good, 45 unsafe, 10
        // dangerous and 0 highly dangerous, while a negative score reaches else and gets good.
        return when {
            score >= 60 -> goodColor()
            score >= 40 -> unsafeColor()
            score > 0 -> dangerousColor()
            score == 0 -> highlyDangerousColor()
            else -> goodColor()
        }
    }

    override fun defaultColor(): Color = paletteColor(ColorPalette.getAccentColor())
    override fun okayColor(): Color = paletteColor(ColorPalette.getTintColor())
    override fun goodColor(): Color = Color(0xFF007000)
    override fun unknownColor(): Color = paletteColor(ColorPalette.getBackgroundColor())
    override fun fallbackColor(): Color = paletteColor(ColorPalette.getTintColor())
    override fun dangerousColor(): Color = paletteColor(ColorPalette.getDividerColor())
    fun highlyDangerousColor(): Color = paletteColor(ColorPalette.getPrimaryColor())
    fun needsImprovementColor(): Color = Color(0xFFFFCD00)
    fun unsafeColor(): Color = Color(0xFFE38832)
}
