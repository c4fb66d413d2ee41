package theme

import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette
import app.theme.paletteColor

/**
 * The severity colours of the score legend on the help screen, from green (excellent) to black
 * (highly dangerous).
 */
val cardColor: Color = paletteColor(ColorPalette.getCardColor())
val chipColor: Color = paletteColor(ColorPalette.getChipColor())
val inputColor: Color = paletteColor(ColorPalette.getInputColor())
val dialogColor: Color = paletteColor(ColorPalette.getDialogColor())
val menuColor: Color = paletteColor(ColorPalette.getMenuColor())
val onSurfaceColor: Color = paletteColor(ColorPalette.getOnSurfaceColor())
