/*
 * Shows a static text block explaining a heatmap: an intro line followed by two heading and body
 * pairs, all read from string resources. Headings reuse bodyLarge with bold weight, while the
 * intro and body texts use bodyMedium.
 */
package sensor.baseui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds

@Composable
fun HeatmapInfo(modifier: Modifier = Modifier) {
    // The caller's modifier comes first and the 16.dp horizontal padding is chained after it. Any
    // size or background the caller sets therefore wraps the padding rather than being inset by
    // it.
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(StringResourceIds.heatmapInfoTitle),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
        // With Arrangement.Top and no spacing, vertical gaps come only from the top padding on
        // each heading. Each body text sits directly under its heading.
        Text(
            text = stringResource(StringResourceIds.heatmapFirstHeading),
            modifier = Modifier.padding(top = 40.dp),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
        )
        Text(
            text = stringResource(StringResourceIds.heatmapFirstBody),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )

        // A top padding of 29.dp instead of 40.dp gives the second section a smaller gap above its
        // heading than the first.
        Text(
            text = stringResource(StringResourceIds.heatmapSecondHeading),
            modifier = Modifier.padding(top = 29.dp),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
        )
        Text(
            text = stringResource(StringResourceIds.heatmapSecondBody),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
