package sensor.baseui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.r_2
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
    // Both branches centre the spinner in a full-size surface and differ only in the surface
    // styling.
    if (indeterminate) {
        Surface(
            modifier = r_2.f(Modifier),
            color = Color.d(),
        ) {
            Column(
                modifier = r_2.f(Modifier),
                verticalArrangement = Arrangement.b(),
                horizontalAlignment = Alignment.d()
            ) {
                // The caller's modifier goes to the spinner, not to the surface or column.
                CircularProgressIndicator(
                    modifier = modifier,
                    color = MaterialTheme.colorScheme.l()
                )
            }
        }
    } else {
        // The background colour is drawn at alpha 0.6, so it is partly transparent rather than
        // opaque.
        Surface(
            modifier = c1.a_2.a(r_2.f(Modifier), 0.6f),
            color = MaterialTheme.colorScheme.A().copy(alpha = 0.6f)
        ) {
            Column(
                modifier = r_2.f(Modifier),
                verticalArrangement = Arrangement.b(),
                horizontalAlignment = Alignment.d()
            ) {
                CircularProgressIndicator(
                    modifier = modifier,
                    color = MaterialTheme.colorScheme.l()
                )
            }
        }
    }
}
