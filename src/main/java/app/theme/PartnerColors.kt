package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The partner's colours that the view models ask for: the severity colours, and the colours of
 * device states, price changes and settings categories taken from them.
 */
interface PartnerColors : SeverityColors {
    fun connectedColor(): Color = goodColor()
    fun disconnectedColor(): Color = dangerousColor()
    fun increaseColour(): Color = dangerousColor()
    fun decreaseColour(): Color = goodColor()
    fun informationColor(): Color = defaultColor()
    fun legalColor(): Color = unknownColor()
    fun miscColor(): Color = okayColor()
}
