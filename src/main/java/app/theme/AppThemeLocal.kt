/*
 * Shares AppThemeData through a static local; reading it without a provider throws
 * IllegalStateException.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

object AppThemeLocal {
    val localAppTheme: ProvidableCompositionLocal<AppThemeData> = staticCompositionLocalOf {
        error("No AppThemeData provided")
    }
}
