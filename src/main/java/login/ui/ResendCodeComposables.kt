/*
 * Holds a RowScope composable that draws white "Re-send code" text, and button refers to that same
 * lambda.
 */
package login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ResendCodeComposables {
    /**
     * The RowScope receiver means this lambda can only be called inside a Row's content scope.
     */
    val buttonLambda: @Composable RowScope.()->Unit = {
        Text(
            "Re-send code",
            color = Color.White
        )
    }

    val button = buttonLambda
}
