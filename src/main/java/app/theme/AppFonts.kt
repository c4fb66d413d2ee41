package app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import nl.anwb.veiligrijdenautoverzekeringsensor.R

/**
 * The app's font family: six weights from two font files, regular up to medium from the regular
 * file and semi-bold up from the bold one. TypographyFonts.java holds the same family in Java.
 */
object AppFonts {
    private val fontFamily = FontFamily(
        Font(R.font.app_font_regular, FontWeight.Light),
        Font(R.font.app_font_regular, FontWeight.Normal),
        Font(R.font.app_font_regular, FontWeight.Medium),
        Font(R.font.app_font_bold, FontWeight.SemiBold),
        Font(R.font.app_font_bold, FontWeight.Bold),
        Font(R.font.app_font_bold, FontWeight.ExtraBold),
    )

    fun getFontFamily(): FontFamily = fontFamily
}
