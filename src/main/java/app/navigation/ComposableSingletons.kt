/*
 * Holds one shared composable lambda that shows a snackbar's message in the app's custom snackbar.
 */
package app.navigation

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import app.ui.snackbar.AppCustomSnackBar

object ComposableSingletons {

    val topBarContent: @Composable (SnackbarData) -> Unit =
        {
            AppCustomSnackBar(message = it.visuals.message)
        }

}
