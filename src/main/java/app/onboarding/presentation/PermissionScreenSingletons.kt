package app.onboarding.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources3.StringResourceIds

/**
 * Holds Compose lambdas created once as object properties, so callers pass the same instances into
 * slots. One is an empty content slot, and the other is a button label showing the permission
 * button string, centred, in labelLarge style.
 */
object PermissionScreenSingletons {
    val emptyContentLambda: @Composable () -> Unit = { }

    val buttonContentLambda:@Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = StringResourceIds.permissionButtonLabel),
            style = MaterialTheme.typography.labelLarge
                .copy(textAlign = TextAlign.Center)
        )
    }
}
