package app.theme

import androidx.compose.ui.graphics.Color

/** A ColorPalette value (a packed Compose colour) as a Compose Color. */
fun paletteColor(value: Long): Color = Color(value.toULong())

/** Palette colours the screens read as Compose colours. */
val surfaceColor: Color = paletteColor(ColorPalette.getSurfaceColor())

/** The dashboard score starts grey and animates to its severity colour. */
val ScoreStartColor: Color = paletteColor(ColorPalette.getNeutralColor())
val BlackMessageColor: Color = paletteColor(ColorPalette.getBlackColor())
val DiscountMarkerColor: Color = paletteColor(ColorPalette.getCaptionColor())
val PolicyArrowColor: Color = paletteColor(ColorPalette.getPrimaryColor())
