/*
 * Keeps composable lambdas in a single object so callers share the same instances.
 */
package app.beacon

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import resources.R

internal object ComposableSingletons {
    /**
     * Ignores its String argument and always draws the same onSurface-tinted item icon.
     */
    val iconLambda: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(R.drawable.item_icon),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val lambda: @Composable () -> Unit = { }
}
