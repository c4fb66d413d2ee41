/*
 * Renders a help screen with a title row, a close icon, three tabs and the content for the
 * selected tab. The selected tab lives in local state seeded from the view model's starting index.
 * Tabs receives the mutable state itself, so it can change the selection. A change swaps the shown
 * content and, through the effect, reports the new tab to the view model for tracking. The close
 * icon hands control back through the view model's callback.
 */
package sensor.baseui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import icons.R as IconsR
import strings.R as StringsR

@Composable
fun InfoHelpScreen(
    viewModel: InfoHelpViewModel
) {
    // Since remember has no key, it keeps the first index it sees, and a later
    // viewModel.selectedIndex is not picked up.
    val selectedIndex = remember {
        mutableIntStateOf(viewModel.selectedIndex)
    }

    // Runs once on entry and again whenever the index changes, so the starting tab is tracked too;
    // reselecting the same index does not run it again.
    LaunchedEffect(selectedIndex.intValue) {
        viewModel.trackHelpOption(selectedIndex.intValue)
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Pads below the status bar and spans 95% of the width; SpaceBetween pushes the title and
        // the icon to opposite ends.
        Row(
            modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars).fillMaxWidth(.95f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Help",
                modifier = Modifier
                    .semantics { contentDescription = "Help" }
                    .padding(top = 14.dp, bottom = 14.dp),
                style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.primary)
            )

            Icon(
                painter = painterResource(IconsR.drawable.ic_cancel),
                contentDescription = "close",
                modifier = Modifier.clickable { viewModel.closeButtonClicked() },
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // Tab order must match the branch indices below and the tracking indices in the view
        // model: 0 feedback, 1 discount, 2 heatmap.
        val tabs = listOf(
            stringResource(StringsR.string.info_help_message_feedback_title),
            stringResource(StringsR.string.info_help_discount_title),
            stringResource(StringsR.string.info_help_performance_heatmap_title)
        )

        Tabs(
            tabs = tabs,
            selectedTabIndex = selectedIndex
        )

        // Any index outside 0..2, for example a starting index of 5, falls back to the dashboard
        // content.
        when (selectedIndex.value) {
            0 -> {
                DashboardInfo()
            }

            1 -> {
                DiscountInfo()
            }

            2 -> {
                HeatmapInfo()
            }

            else -> {
                DashboardInfo()
            }
        }
    }
}
