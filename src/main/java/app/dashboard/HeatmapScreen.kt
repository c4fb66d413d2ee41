/*
 * Shows a heatmap page: a top bar with the heatmap type and date plus an info icon, and a Google
 * Maps MapView once the view model's state holds heatmap points. The MapView is remembered for the
 * composition and driven by the host lifecycle through an observer. On each AndroidView update,
 * the camera is fitted to the state's boundaries with gestures locked. Then drawHeatmaps waits for
 * the map to load, adds the tile overlay, animates to the same bounds and clears the loading flag
 * that keeps the indicator visible. Gestures return through JourneyZoomCallback when that
 * animation ends or is cancelled.
 */
package app.dashboard

import android.graphics.Color
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sensor.baseui.compose.LoadingIndicator
import resources.ChecklistLabels
import app.ui.R

@Composable
fun HeatmapScreen(
    heatmapViewModel: HeatmapViewModel,
    heatmapInfo: () -> Unit
) {
    // Collected as Compose state, so each new HeatmapDataState recomposes the bar text and the map
    // branch.
    val heatmapState by heatmapViewModel.state.collectAsState()
    val mapView = rememberMapViewWithLifecycle()
    // Starts true and is cleared only inside the map-loaded callback in drawHeatmaps, so the
    // LoadingIndicator stays shown until the overlay is on the map.
    val loading = remember { mutableStateOf(true) }

    // Keyed on Unit, so the screen view is tracked once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        heatmapViewModel.trackScreenView()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        HeatmapTopInformationBar(
            topBarText = "${heatmapState.type} - ${heatmapState.date}",
            onInfoClick = heatmapInfo
        )
        // The view model sets boundaries and heatmaps in the same copy, and the boundaries
        // assertions below rely on that pairing.
        if (heatmapState.heatmaps != null) {
            AndroidView(
                factory =  { mapView },
                update = {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Both helpers queue work through getMapAsync, and the fit is queued
                        // first, so its camera and gesture settings come before the drawing.
                        fitBoundsOnMap(mapView = mapView, boundaries = heatmapState.boundaries!!)
                        drawHeatmaps(
                            mapView = mapView,
                            boundaries = heatmapState.boundaries!!,
                            heatmaps = heatmapState.heatmaps!!,
                            showLoading = loading
                        )
                    }
                }
            )
        }
    }
    if (loading.value) LoadingIndicator()
}

@Composable
fun HeatmapTopInformationBar(
    modifier: Modifier = Modifier,
    topBarText: String,
    onInfoClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp)
            .background(MaterialTheme.colorScheme.surface),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two padding calls stack, giving 17 dp above and below the text and 12 dp at each
        // side; turning off font padding lets the row height follow that padding alone.
        Text(
            text = topBarText,
            modifier = Modifier
                .padding(vertical = 13.dp, horizontal = 12.dp)
                .padding(top = 4.dp, bottom = 4.dp),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = FontWeight.Bold,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
        Icon(
            painter = painterResource(ChecklistLabels.INFO),
            contentDescription = "information",
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(horizontal = 12.dp)
                .clickable { onInfoClick() }
        )
    }
}

/**
 * Caps zoom at 13 so tight bounds, such as a single point, are not zoomed past that level. It
 * locks all gestures until JourneyZoomCallback restores them, and frames the bounds with 100 px of
 * padding on each side.
 */
fun fitBoundsOnMap(mapView: MapView, boundaries: LatLngBounds) {
    mapView.getMapAsync { map ->
        map.setMaxZoomPreference(13f)
        map.getUiSettings().setAllGesturesEnabled(false)
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundaries, 100))
        map.setPadding(0, 0, 0, 0)
    }
}

@Composable
fun rememberMapLifecycleObserver(mapView: MapView): LifecycleEventObserver = remember(mapView) {
    LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> mapView.onCreate(Bundle())
            Lifecycle.Event.ON_START -> mapView.onStart()
            Lifecycle.Event.ON_RESUME -> mapView.onResume()
            Lifecycle.Event.ON_PAUSE -> mapView.onPause()
            Lifecycle.Event.ON_STOP -> mapView.onStop()
            Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
            else -> throw IllegalStateException()
        }
    }
}

@Composable
fun rememberMapViewWithLifecycle(): MapView {
    val context = androidx.compose.ui.platform.LocalContext.current
    // Created once per composition, so recomposition reuses the same map view.
    val mapView = remember { MapView(context).apply { id = R.id.mapView } }
    val observer = rememberMapLifecycleObserver(mapView)
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle: the observer moves to a new owner's lifecycle and is removed when the
    // composable leaves. Adding it to an already started lifecycle replays the missed events, so
    // the MapView still gets onCreate, onStart and onResume.
    DisposableEffect(key1 = lifecycle) {
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    return mapView
}

fun drawHeatmaps(
    mapView: MapView,
    boundaries: LatLngBounds,
    heatmaps: List<LatLng>,
    showLoading: MutableState<Boolean>
) {
    mapView.getMapAsync { map ->
        val provider = HeatmapTileProvider.Builder()
            .data(heatmaps)
            .build()

        // Three colours at alpha 100 of 255, starting at 20%, 50% and 100% of the intensity range,
        // spread over a 255-entry colour map.
        val gradient = Gradient(
            intArrayOf(Color.argb(100, 0, 0, 200), Color.argb(100, 102, 225, 0), Color.argb(100, 255, 0, 0)),
            floatArrayOf(0.2f, 0.5f, 1f), 255
        )
        provider.setGradient(gradient)
        val journeyZoomComplete = JourneyZoomCallback(map = map)
        provider.setRadius(80)
        // The overlay, the camera animation and the loading flag all wait for the map to finish
        // loading; the animation uses JourneyZoomCallback to re-enable the gestures that
        // fitBoundsOnMap disabled.
        map.setOnMapLoadedCallback {
            map.addTileOverlay(
                TileOverlayOptions()
                .tileProvider(provider)
            )
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundaries,
                    100
                ),
                journeyZoomComplete
            )
            showLoading.value = false
        }
    }
}
