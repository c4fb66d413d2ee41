package login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import f1.l1_2

object ResendCodeComposables {
    /**
     * Plain text with no click handling; the RowScope receiver requires a Row-scoped caller.
     */
    val buttonLambda: @Composable RowScope.()->Unit = {
        Text(
            "Re-send code",
            color = l1_2.b.a()
        )
    }

    val button = buttonLambda
}
