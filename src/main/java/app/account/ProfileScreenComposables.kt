/*
 * Holds composable lambdas with fixed arguments, ready to pass into any matching composable slot.
 */
package app.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources3.R

object ProfileScreenComposables {

    val emailLabelContent: @Composable () -> Unit = {
        ProfileCard(email = "alex.sample@mail.example") {}
    }

    /**
     * The empty trailing lambda is a no-op action.
     */
    val versionContent: @Composable () -> Unit = {
        LogoutAndVersion (
            versionNumber = "v1.0.01 (7890)",
        ){}
    }

    /**
     * The RowScope receiver lets this fill a button's content slot; the text uses the theme's
     * onSurface color.
     */
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.s2),
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onSurface)
        )
    }

}
