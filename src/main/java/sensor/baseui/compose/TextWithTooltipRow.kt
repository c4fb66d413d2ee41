/*
 * Shows a full-width row with a label resolved from a string resource and an AppCustomTooltipBox.
 * The title and text for AppCustomTooltipBox are also resolved from string resources.
 */
package sensor.baseui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
fun TextWithTooltipRow(
    modifier: Modifier = Modifier,
    @StringRes labelRes: Int,
    @StringRes tooltipTitleRes: Int,
    @StringRes tooltipTextRes: Int,
) {
    // fillMaxWidth is chained after the caller's modifier. SpaceBetween pushes the label to the
    // start edge and the tooltip to the end edge.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = stringResource(labelRes),
            style = MaterialTheme.typography.labelLarge,
        )
        // The resolved title and text strings are passed positionally, with the title first.
        AppCustomTooltipBox(
            stringResource(tooltipTitleRes),
            stringResource(tooltipTextRes),
        )
    }
}
