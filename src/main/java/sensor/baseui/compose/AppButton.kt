/*
 * Renders a rounded Material 3 button with a text label and an optional trailing logo icon, in
 * either a filled or an outlined style. The outlined flag decides every color: a surface container
 * with a 1dp primary border and primary content, or a primary container with content in the app
 * theme's override color.
 */
package sensor.baseui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppThemeLocal
import sensor.baseui.R

@Composable
fun CustomAppButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    showLogo: Boolean = false,
    outlined: Boolean = false,
    enabled: Boolean = true,
) {

    // Read from the composition local so that in the filled style the text and icon take their
    // color from the app theme rather than from the Material color scheme.
    val appTheme = AppThemeLocal.localAppTheme.current

    Button(
        modifier = modifier,
        onClick = { onClick() },
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = if (outlined)
            ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface)
        else ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary) ,
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 14.dp),
        border = if (outlined) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null

    ) {
        Text(
            text,
            style = MaterialTheme.typography.labelLarge.copy(
                color = if (outlined) MaterialTheme.colorScheme.primary else appTheme.buttonColorOverride,
                textAlign = TextAlign.Center
            )
        )

        // The icon follows the text in the button's content row, 8dp from it, and uses the same
        // tint rule as the text so the two always match in either style.
        if (showLogo)
            Icon(
                modifier = Modifier.padding(start = 8.dp),
                painter = painterResource(R.drawable.ic_button_logo),
                contentDescription = "",
                tint = if (outlined) MaterialTheme.colorScheme.primary else appTheme.buttonColorOverride
            )

    }

}
