/*
 * Shows a circular progress spinner centred in a surface that fills its parent, in one of two
 * looks.
 */
package sensor.baseui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.draw.alpha
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    indeterminate: Boolean = false,
) {
    // The flag only picks the backdrop. Both branches draw the same spinner, and since no progress
    // value is passed it animates indeterminately either way.
    if (indeterminate) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Transparent,
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The caller's modifier reaches only the spinner, while the surface always fills
                // the parent.
                CircularProgressIndicator(
                    modifier = modifier,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    } else {
        // The surface alpha also fades its children, so the spinner draws at 0.6 opacity and the
        // background tint ends up at about 0.6 × 0.6 = 0.36.
        Surface(
            modifier = Modifier.fillMaxSize().alpha(0.6f),
            color = MaterialTheme.colorScheme.background.copy(alpha = 0.6f)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(
                    modifier = modifier,
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
