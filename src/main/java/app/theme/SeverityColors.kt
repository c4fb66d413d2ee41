/*
 * Implementers supply each colour here, and PartnerColors derives its device, price and category
 * colours from these.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/** Colours of the driving-feedback severities and scores. */
interface SeverityColors {
    fun colorForSeverity(severityLevel: String): Color
    fun colorForScore(score: Int): Color
    fun defaultColor(): Color
    fun okayColor(): Color
    fun goodColor(): Color
    fun unknownColor(): Color
    fun fallbackColor(): Color
    fun dangerousColor(): Color
}
