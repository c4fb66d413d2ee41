/*
 * Shows an information icon that opens a rich tooltip when tapped and closes it when the tooltip
 * itself is tapped. The tooltip has a bold title when a label is given and the body text below it.
 * Both click handlers share one remembered TooltipState. Because show and dismiss are suspend
 * functions, each click launches them in a coroutine scope tied to this composition.
 */
package sensor.baseui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RichTooltip
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import sensor.baseui.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppCustomTooltipBox(label: String?, tooltipText: String) {
    // Remembered so the same state object, and its visible or hidden flag, survives recomposition
    // and both handlers act on it.
    val tooltipState = remember {
        TooltipState()
    }
    val scope = rememberCoroutineScope()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberRichTooltipPositionProvider(),
        state = tooltipState,
        tooltip = { RichTooltip(
        title = {
            // The title is slightly larger than the body text
            if (label != null)
                Text(label, modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onPrimary, fontSize = MaterialTheme.typography.bodySmall.fontSize * 1.1, fontWeight = FontWeight.Bold))
        },
        modifier = Modifier.clickable {
            // A tap anywhere on the tooltip surface dismisses it. When label is null the title
            // slot draws nothing and only the body shows.
            scope.launch {
                tooltipState.dismiss()
            }
        },
        colors = TooltipDefaults.richTooltipColors(containerColor = MaterialTheme.colorScheme.primary),
        shape = RoundedCornerShape(3.dp)
        ) {
            // The body's 16dp bottom padding balances the title's 16dp top padding, so with a null
            // label there is no matching top padding.
            Text(tooltipText, modifier = Modifier.padding(bottom = 16.dp), style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onPrimary, fontWeight = FontWeight.Normal))
        } },
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_information),
            contentDescription = "information",
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier
                .clickable {
                    // Launched in the scope rather than called directly because show suspends and
                    // the click callback is not a coroutine.
                    scope.launch {
                        tooltipState.show()
                    }
                }
                .height(IntrinsicSize.Max),
        )
    }
}
