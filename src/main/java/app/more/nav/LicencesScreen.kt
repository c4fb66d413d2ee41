/*
 * Shows the licence list. On first composition it asks the view model to record the screen view.
 * It then draws a transparent top bar whose icon calls back to the host, above a scrolling,
 * centred column that renders the view model's built rows through MoreSection. The view model
 * comes from Koin unless a caller passes one in.
 */
package app.more.nav

import resources.ChecklistLabels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicencesScreen(
    modifier: Modifier = Modifier,
    viewModel: LicencesViewModel = koinViewModel(),
    onClick: (() -> Unit)? = null
) {
    // Keyed on Unit, so the tracking call runs once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.openLicences()
    }

    androidx.compose.foundation.layout.Column {
        TopAppBar(
            title = {},
            modifier = Modifier.padding(horizontal = 16.dp),
            navigationIcon = {
                Icon(
                    painter = painterResource(ChecklistLabels.navigationIcon),
                    contentDescription = "",
                    modifier = Modifier.clickable {
                        // With no onClick supplied, the icon still takes taps but does nothing.
                        onClick?.invoke()
                    })
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
        )
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // buildItems builds a fresh list on each call, so every recomposition of this column
            // resolves the strings and colours again.
            MoreSection(settingsGroup = viewModel.buildItems())
        }
    }
}
