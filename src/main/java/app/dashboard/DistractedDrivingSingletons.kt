/*
 * Holds the distracted driving content as one stored composable lambda, shaped for
 * navigation-compose's composable() content.
 */
package app.dashboard

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

internal object DistractedDrivingSingletons {
    val lambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
        DistractedDrivingComposable.DistractedDrivingContent(backStackEntry)
    }
}
