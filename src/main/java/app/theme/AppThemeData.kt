/*
 * Per-partner logo, its resource id and button colour for themed content.
 */
package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

data class AppThemeData(
    val logo: Painter,
    val resId: Int,
    val buttonColorOverride: Color
)
