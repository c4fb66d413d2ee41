/*
 * Renders a settings-style "more" screen as a column of cards, one per group of entries, with each
 * entry shown as a clickable row. MoreScreen collects the view model's state, an iterable of entry
 * lists, and hands each list to MoreSection, which stacks MoreCard rows with dividers between
 * them. Clicks flow back up: a row reports its optional LinkEvent through onLinkClicked to
 * viewModel.onLinkClicked, then either opens its link or runs its navigation lambda.
 */
package app.more.nav

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.daldevo.abstractionsutils.utils.AnalyticsService.LinkEvent
import org.koin.androidx.compose.koinViewModel
import resources.ChecklistLabels

@Composable
fun MoreCard(
    modifier: Modifier = Modifier,
    settingScreenData: SettingScreenData,
    onLinkClicked: ((LinkEvent) -> Unit)? = null,
) {
    val uriHandler = LocalUriHandler.current
    Row(
        modifier.fillMaxWidth().clickable {
            // The event is reported before the link opens or navigation runs, and only when both
            // linkEvent and onLinkClicked are non-null.
            settingScreenData.linkEvent?.let {
                onLinkClicked?.invoke(it)
            }
            // A link takes priority over navigation, so navigation runs only for rows without a
            // link. If both are null, the click does nothing beyond reporting the event.
            if(settingScreenData.link != null)
                uriHandler.openUri(settingScreenData.link!!)
            else
                settingScreenData.navigation?.invoke()
        },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Card(
            modifier = Modifier.size(30.dp),
            shape = RoundedCornerShape(4.dp),
            colors = CardDefaults.cardColors(containerColor = settingScreenData.color)
        ) {
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon is tinted with the surface color so it stands out against the entry's
                // own colored square.
                Icon(painterResource(settingScreenData.icon), contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.surface)
            }
        }
        // weight(1f) gives the text column all remaining width, which pushes the trailing icon to
        // the row's end.
        Column(Modifier.weight(1f).padding(start = 16.dp)) {
            Text(text = settingScreenData.text, style = MaterialTheme.typography.titleMedium)
            // The second line of text appears only when fragmentType is non-null.
            settingScreenData.fragmentType?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
        }
        // This uses the same link-null test as the click handler, so the link icon marks rows that
        // open a URI and the arrow marks rows that navigate.
        Icon(painterResource(if(settingScreenData.link != null) ChecklistLabels.linkIcon else ChecklistLabels.arrowIcon), contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
}

@Composable
fun MoreScreen(
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = koinViewModel(),
) {
    val settingsSections by viewModel.state.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onMoreClicked()
    }

    Column(
        modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        settingsSections.forEach { section ->
            MoreSection(
                settingsGroup = section,
                onLinkClicked = { viewModel.onLinkClicked(it) }
            )
        }
    }
}

@Composable
fun MoreSection(
    modifier: Modifier = Modifier,
    settingsGroup: List<SettingScreenData>,
    onLinkClicked: ((LinkEvent) -> Unit)? = null,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )
    ) {
        settingsGroup.forEachIndexed { index, section ->
            MoreCard(
                modifier = Modifier.padding(vertical = 8.dp).padding(horizontal = 16.dp),
                settingScreenData = section,
                onLinkClicked = onLinkClicked
            )
            // Dividers go only between rows. With three entries, indices 0 and 1 get one and index
            // 2 does not, while an empty or single-entry group gets none.
            if (index < settingsGroup.lastIndex)
                HorizontalDivider()
        }
    }
}
