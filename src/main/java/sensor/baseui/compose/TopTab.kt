/*
 * Draws a full-width row of equally wide text tabs whose selection lives in a MutableState the
 * caller owns. Tabs measures its row after layout, keeps that width in remembered state and hands
 * each TabItem an equal share. A click writes the tab's index into the state, so recomposition
 * moves the solid underline to that tab.
 */
package sensor.baseui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun Tabs(tabs: List<String>, selectedTabIndex: MutableState<Int>) {
    val density = LocalDensity.current
    // Starts at zero, so the first layout gives every tab no width; the positioning callback then
    // stores the real width and triggers a recomposition.
    val tabWidth = remember { mutableStateOf(0.dp) }
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(Color.White)
            .onGloballyPositioned { coordinates ->
                // Tabs share the measured row width equally
                tabWidth.value = density.run { coordinates.size.width.toDp().value.dp }
            },
        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally)
    ) {
        // Each tab gets the row width divided by the tab count, e.g. 360 dp over 3 tabs gives 120
        // dp per tab; an empty list skips the loop, so that division never runs.
        tabs.forEachIndexed { index, title ->
            TabItem(
                text = title,
                selected = index == selectedTabIndex.value,
                onClick = { selectedTabIndex.value = index }, width = tabWidth.value.value / tabs.size
            )
        }
    }
}

@Composable
private fun TabItem(
    modifier: Modifier = Modifier, text: String, selected: Boolean, onClick: () -> Unit, width: Float
) {
    Column(
        modifier = modifier
            .width(width.dp)
            .clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            modifier = Modifier.semantics { contentDescription = text }.padding(bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
        // The underline spans the tab: solid primary when selected, the same colour at 20% alpha
        // otherwise, so an index matching no tab leaves every underline faint.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 4.dp,
            color = if (selected) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
        )
    }
}
