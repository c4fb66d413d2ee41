/*
 * Renders a paged walkthrough from a view model. The container reads the current page index as
 * Compose state, looks that page up in the view model's page list and passes it to a stateless
 * page composable. The page shows a skip link, the page image, a row of radio buttons sized to the
 * page count, the title and body text, and a next button. Each user action goes back to the view
 * model as an event (option chosen, next, skip), and a new index from the view model recomposes
 * the screen with that page.
 */
package app.onboarding.walkthrough

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import sensor.baseui.compose.CustomAppButton
import java.util.stream.IntStream
import app.resources3.StringResourceIds
import walkthrough.WalkthroughScreen

@Composable
fun WalkthroughScreenContainer(viewModel: WalkthroughViewModel) {
    // The collected value is an index into pages, so it must stay in 0 until pages.size or
    // pages[state] throws during composition.
    val state by viewModel.currentPage.collectAsState()
    val pages = viewModel.pages

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With 3 pages and state 2, isLastPage is true, so the button shows the finish text
        // instead of next.
        WalkthroughScreen(
            walkthroughScreen = pages[state],
            isLastPage = state == pages.lastIndex,
            radioButtons = {
                RadioButtonList(
                    count = pages.size,
                    selectedIndex = state,
                    onRadioButtonPressed = { i ->
                        viewModel.onEvent(MileagePurchaseView.OptionSelected(i))
                    }
                )
            },
            onNext = {
                viewModel.onEvent(MileagePurchaseView.Next)
            },
            onSkip = {
                viewModel.onEvent(MileagePurchaseView.Skip)
            }
        )
    }
}

/**
 * Draws count radio buttons and marks only the one whose index equals selectedIndex. A count of 0
 * draws nothing, and an index outside the range marks none.
 */
@Composable
fun RadioButtonList(
    count: Int, selectedIndex: Int, onRadioButtonPressed: (Int) -> Unit
) {
    Row {
        // IntStream.range excludes its end, so count 3 yields 0, 1, 2.
        for (i in IntStream.range(0, count)) {
            // Selected and unselected buttons use the same color, so only the filled dot shows the
            // current page.
            RadioButton(
                selected = i == selectedIndex,
                onClick = {
                    onRadioButtonPressed(i)
                },
                colors = RadioButtonDefaults.colors(
                    selectedColor = MaterialTheme.colorScheme.onSecondary,
                    unselectedColor = MaterialTheme.colorScheme.onSecondary
                )
            )
        }
    }
}

/**
 * Stateless page layout: it only calls the supplied callbacks and holds no page state of its own.
 */
@Composable
fun WalkthroughScreen(
    walkthroughScreen: WalkthroughScreen,
    isLastPage: Boolean,
    radioButtons: @Composable () -> Unit,
    onNext: () -> Unit,
    onSkip: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(0.9f), // Set the width to 90% of the parent width
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth().padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.End
        ) {
            // The weighted spacer takes all free width, which pushes the skip text to the right
            // edge.
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(StringResourceIds.skip),
                Modifier.clickable {
                    onSkip()
                },
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.secondary,
                    textAlign = TextAlign.Center
                )
            )
        }
        // Crop scales the image to fill the full width and clips whatever overflows.
        Image(
            painter = painterResource(id = walkthroughScreen.image),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.Crop
        )
        // The caller's slot is placed between the image and the text, so the indicator sits
        // directly under the image.
        radioButtons()
        // SpaceBetween with fillMaxSize keeps the text at the top of the remaining space and the
        // button at its bottom.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WalkthroughText(title = walkthroughScreen.title, body = walkthroughScreen.body)
            Spacer(modifier = Modifier.height(24.dp))
            CustomAppButton(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(bottom = 32.dp),
                onClick = {
                    onNext()
                },
                text = stringResource(id = if(isLastPage) StringResourceIds.finish else StringResourceIds.next)
            )
        }
    }
}

/**
 * Title and body are string resource ids, resolved here and centered under each other.
 */
@Composable
fun WalkthroughText(
    title: Int,
    body: Int,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(title),
            style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(body),
            style = MaterialTheme.typography.bodySmall.copy(textAlign = TextAlign.Center)
        )
    }
}
