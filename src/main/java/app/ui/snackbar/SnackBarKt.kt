/*
 * Draws a full-width Material 3 snackbar showing one message in the theme's inverse colors.
 */
package app.ui.snackbar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AppCustomSnackBar(message: String) {
    Snackbar(
        modifier = Modifier.fillMaxWidth(),
        containerColor = MaterialTheme.colorScheme.inverseSurface
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.inverseOnSurface
            )
        )
    }
}
