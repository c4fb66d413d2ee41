/*
 * Shows a countdown as an underlined text button. The caller owns the seconds value and must pass
 * a new timeSeconds to update the label, because nothing here counts down. The label is built from
 * one format string resource. With time left it is filled with minutes and seconds; otherwise its
 * timer placeholder is removed. A disabled button draws its text in the onSurface colour.
 */
package sensor.baseui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds

@Composable
fun CountDownTextButton(
    timeSeconds: Int = 120,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {

    Box {
        TextButton(
            onClick = { onClick() },
            modifier = Modifier.padding(0.dp),
            enabled = enabled,
        ) {

            val textStyle = MaterialTheme.typography.labelLarge.copy(
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center
            )

            // With time left the string is formatted as minutes:seconds, otherwise the timer part is stripped
            val textMsg =
                if(timeSeconds > 0)
                    // For 125 seconds the format receives 2 and 5 (125 / 60 and 125 % 60). At zero
                    // or below, the other branch removes the exact literal "(%01d:%02d)", so the
                    // resource must contain that text for the timer part to vanish.
                    String.format(stringResource(StringResourceIds.countdownFormat), timeSeconds / 60, timeSeconds % 60)
                else
                    stringResource(StringResourceIds.countdownFormat).replace("(%01d:%02d)", "")

            // The disabled state changes only the text colour here. The click itself is blocked by
            // TextButton's enabled flag.
            val textColor = if (!enabled) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.primary
            }

            // The explicit color argument takes precedence over the primary colour set in
            // textStyle, which is what lets the disabled colour show.
            Text(
                text = textMsg,
                modifier = Modifier,
                color = textColor,
                style = textStyle
            )
        }
    }
}
