/*
 * Shows a screen listing recorded journeys, built with Jetpack Compose. JourneyListScreen asks the
 * view model to load once, then passes its StateFlow to JourneyListScreenContent. That function
 * collects the flow and shows one of three things: a loading indicator, an empty-state screen, or
 * a header above a lazy list. Each entry is a clickable card with a first row (relative start
 * time, distance and duration) and an optional second row (start and end addresses). The locale
 * for all formatting is resolved once as JourneyList's default argument and passed down to every
 * card.
 */
package journeys.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.StringResourceIds
import app.theme.surfaceColor
import journey.JourneyListData
import sensor.baseui.compose.LoadingIndicator
import sensor.baseui.compose.SimpleInformationScreen
import com.quaravik.sensor.basedata.domaindata.Journey
import resources.ChecklistLabels
import timeformat.RelativeTimeFormatter.LocalisedTimeUnits
import app.journeys.JourneyListViewModel
import kotlinx.coroutines.flow.StateFlow
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.GregorianCalendar
import java.util.Locale

@Composable
fun JourneyListScreen(
    viewModel: JourneyListViewModel,
    onJourneyClicked: (String) -> Unit
) {
    // Keyed on Unit, so the load request runs once when the screen enters composition and is not
    // repeated when the collected state recomposes it.
    LaunchedEffect(Unit) {
        viewModel.navigateToJourneyList()
    }
    val journeyListState: StateFlow<JourneyListData> = viewModel.state
    JourneyListScreenContent(journeyListState, onJourneyClicked)
}

@Composable
fun JourneyListScreenContent(journeyListStateFlow: StateFlow<JourneyListData>, onJourneyClicked: (String) -> Unit) {
    // Each new JourneyListData emitted by the flow recomposes this function, so the branch below
    // is re-chosen on every emission.
    val journeyListData by journeyListStateFlow.collectAsState()
    Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        // isReady is checked before the list: while it is false the spinner shows, even if
        // journeys already holds items.
        if (journeyListData.isReady) {
            val listOfJourney = journeyListData.journeys
            if (listOfJourney.isNotEmpty()) {
                Column(
                    modifier = Modifier
                    .fillMaxSize()
                    .background(color = surfaceColor)
                ) {
                    JourneyListHeader()
                    JourneyList(journeysToShow = listOfJourney, onJourneyClicked = onJourneyClicked)
                }
            } else {
                // Reached only when loading has finished and the list is empty.
                SimpleInformationScreen(
                    iconRes = ChecklistLabels.noJourneysImage,
                    iconWidth = 200.dp,
                    iconHeight = 130.dp,
                    title = stringResource(StringResourceIds.noJourneysMessage),
                    subtitle = stringResource(StringResourceIds.noJourneysHint),
                    showSpacers = true
                )
            }
        } else {
            LoadingIndicator(modifier = Modifier.size(64.dp))
        }
    }
}

@Composable
fun JourneyList(
    modifier: Modifier = Modifier,
    journeysToShow: List<Journey>,
    locale: Locale = getLocale(),
    onJourneyClicked: (String) -> Unit
) {
    LazyColumn(modifier = modifier
        .padding(top = 20.dp)) {
        // No key lambda is given, so items are tracked by position. The spacer comes before each
        // card, so the first card sits 20 dp plus 8 dp below the header.
        items(journeysToShow) { journey ->
            Spacer(modifier = Modifier.height(8.dp))
            JourneyCard(journey = journey, locale = locale, onJourneyClicked = onJourneyClicked)
        }
    }
}

@Composable
fun JourneyCard(
    modifier: Modifier = Modifier,
    journey: Journey,
    locale: Locale,
    onJourneyClicked: (String) -> Unit
) {
    // clickable comes after the horizontal padding, so the 16 dp margins are outside the click
    // target. A tap reports only the journey's id to the caller.
    Card(
        modifier = modifier
            .heightIn(min = 70.dp)
            .padding(horizontal = 16.dp)
            .clickable { onJourneyClicked(journey.journeyId) },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        content = {
            JourneyFirstRow(modifier = modifier, journey = journey, locale = locale)
            JourneySecondRow(modifier = modifier, journey = journey, locale = locale)
        }
    )
}

@Composable
fun JourneyFirstRow(modifier: Modifier, journey: Journey, locale: Locale) {
    // The six labels are read once per row and shared by the relative-date and duration
    // formatters; their order must match the LocalisedTimeUnits constructor.
    val timeUnits = LocalisedTimeUnits(
        stringResource(StringResourceIds.firstTimeUnitLabel),
        stringResource(StringResourceIds.secondTimeUnitLabel),
        stringResource(StringResourceIds.thirdTimeUnitLabel),
        stringResource(StringResourceIds.fourthTimeUnitLabel),
        stringResource(StringResourceIds.fifthTimeUnitLabel),
        stringResource(StringResourceIds.sixthTimeUnitLabel)
    )

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 14.dp, top = 9.dp, end = 14.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fresh GregorianCalendar supplies the current moment as the reference for the relative
        // date. The text therefore only updates when this row recomposes.
        Text(
            text = journey.startedAt.formatRelativeDate(timeUnits, locale, GregorianCalendar()),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
        Row(
            horizontalArrangement = Arrangement.End
        ) {
            Text(
                text = journey.formatDistance(locale) +  " " + stringResource(StringResourceIds.distanceUnit),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.size(14.dp))
            Text(
                text = journey.formatDuration(timeUnits, locale),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
fun JourneySecondRow(modifier: Modifier, journey: Journey, locale: Locale) {
    // All four address fields must be non-null. If any one is null, the icon and both address
    // lines are left out entirely.
    if (journey.startPlace != null && journey.startPostCode != null && journey.endPlace != null && journey.endPostCode != null) {
        Row {
            Image(
                painter = painterResource(ChecklistLabels.journeyAddressIcon),
                contentDescription = "journey address",
                modifier = Modifier
                    .padding(start = 14.dp)
                    .size(11.dp)
                    .height(38.dp)
                    .padding(top = 3.dp)
            )
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 0.dp, bottom = 14.dp)
            ) {
                AddressColumn(modifier = modifier, journey = journey, locale = locale)
            }
        }
    }
}

@Composable
fun AddressColumn(modifier: Modifier, journey: Journey, locale: Locale) {
    Column {
        // The check above has already excluded null, so the !! here cannot throw. "Unknown"
        // appears only when both place and postcode are empty. If just one is empty, the text
        // keeps the separator, for example place "" with postcode "X" gives ", X".
        val startAddress = if (journey.startPlace.isNullOrEmpty() && journey.startPostCode.isNullOrEmpty()) {
            "Unknown"
        } else {
            journey.startPlace!! + ", " + journey.startPostCode!!
        }
        Text(
            text = startAddress,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
        // Follows the same rule as the start address, applied to the end fields.
        val endAddress = if (journey.endPlace.isNullOrEmpty() && journey.endPostCode.isNullOrEmpty()) {
            "Unknown"
        } else {
            journey.endPlace!! + ", " + journey.endPostCode!!
        }
        Text(
            text = endAddress,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun JourneyListHeader() {
    // The title style is copied with its colour replaced by the theme's primary colour, so the
    // header follows the active colour scheme.
    Text(
        modifier = Modifier
            .heightIn(min = 30.dp)
            .padding(horizontal = 16.dp), // Add padding here for the header
        text = stringResource(StringResourceIds.journeyListTitle),
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.primary)
    )

}

@Composable
@ReadOnlyComposable
fun getLocale(): Locale {
    // Takes the first locale from the current configuration. If that list is empty, it falls back
    // to the first system default, and !! throws if that is missing as well. Because the function
    // is marked ReadOnlyComposable, it only reads LocalConfiguration and emits no UI.
    return ConfigurationCompat.getLocales(LocalConfiguration.current)[0]
        ?: LocaleListCompat.getDefault()[0]!!
}
