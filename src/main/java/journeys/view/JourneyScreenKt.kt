/*
 * Shows one journey's detail screen, driven by two flows from JourneyDetailViewModel: a nullable
 * JourneyScreenState and the journey id. A null state shows a loading indicator. A state with
 * didFailToLoad shows an error message, and any other state shows a header plus a Google Map
 * tracing the route. A one-time effect calls navigateToJourneyDetail when the screen first
 * composes. Both header rows end with a close icon that calls goBack.
 */
package journeys.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Polyline
import journeys.R
import sensor.baseui.compose.LoadingIndicator

@Composable
fun JourneyScreen(journeyViewModel: JourneyDetailViewModel,
                  goBack: () -> Unit) {
    // Null here means no state has been emitted yet, and the when below treats that as loading;
    // collectAsState recomposes the screen on each new emission.
    val viewState by journeyViewModel.stateFlow.collectAsState()
    val journeyId by journeyViewModel.journeyIdFlow.collectAsState()

    // Keyed on Unit, so it runs once when this screen enters composition and is not relaunched on
    // recomposition.
    LaunchedEffect(Unit) {
        journeyViewModel.navigateToJourneyDetail()
    }

    when {
        viewState == null -> {
            LoadingIndicator()
        }
        // The `!!` is reached only when viewState is non-null, because the first branch already
        // caught null.
        viewState!!.didFailToLoad -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // At 95% of the width, SpaceBetween puts the title at the start and the close icon
                // at the end.
                Row(
                    modifier = Modifier.fillMaxWidth(0.95F),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "",
                        modifier = Modifier
                            .semantics { contentDescription = "Journey Id" }
                            .padding(top = 14.dp, bottom = 14.dp),
                        style = MaterialTheme.typography.displayMedium.copy(
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "close",
                        modifier = Modifier.clickable { goBack() },
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
                // Takes 30% of the column's height, so the centred group is pushed down and the
                // message sits below the middle.
                Spacer(Modifier.fillMaxHeight(0.3F))
                Text(
                    text = "Unable to load journey way points, please try again.",
                    modifier = Modifier.padding(10.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = MaterialTheme.colorScheme.onBackground
                    )
                )
            }
        }
        else -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The status-bar inset padding keeps this header below the system bar, since the
                // map fills the area beneath it. For example, an id of "a-b-c" shows "Journey: c",
                // and an id without dashes is shown whole.
                Row(
                    modifier = Modifier
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .fillMaxWidth(0.95F),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows only the last segment of the dash-separated journey id
                    Text(
                        text = "Journey: ${journeyId.split("-").last()}",
                        modifier = Modifier
                            .semantics { contentDescription = "Journey Id" }
                            .padding(top = 14.dp, bottom = 14.dp),
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onBackground
                        )
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = "close",
                        modifier = Modifier.clickable { goBack() },
                        tint = MaterialTheme.colorScheme.onBackground
                    )
                }
                // With no keys, remember builds the camera from the mapBounds of the first
                // successful state only. Later changes to mapBounds do not move the camera, though
                // a user pan is kept. If the screen leaves this branch and returns, a new camera
                // is built from the current state.
                val cameraPositionState = remember {
                    // The camera is centred on mapBounds at zoom 10, with no tilt and no bearing.
                    CameraPositionState(
                        position = CameraPosition(
                            LatLng(viewState!!.mapBounds.latitude, viewState!!.mapBounds.longitude),
                            10F, 0F, 0F
                        )
                    )
                }
                GoogleMap(
                    cameraPositionState = cameraPositionState,
                ) {
                    // Connects consecutive points in list order. Because viewState is read here, a
                    // new point list redraws the line.
                    Polyline(
                        points = viewState!!.latLngPoints,
                        color = Color.Blue,
                        visible = true
                    )
                }
            }
        }
    }
}
