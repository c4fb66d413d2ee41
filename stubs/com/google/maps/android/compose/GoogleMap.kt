// Stand-in for maps-compose's GoogleMap, Polyline and CameraPositionState (the maps-compose AAR is
// not served and the map needs Google Play services). The map keeps what the code hands it (the
// camera position and the polylines) and draws the polylines on a plain canvas, scaled to their
// bounds; MapContents.last holds what the last map was given.
package com.google.maps.android.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/**
 * A plain var in this stub, so setting the position neither moves the view nor recomposes, unlike
 * the observable state in maps-compose.
 */
class CameraPositionState(var position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f))

class PolylineData(val points: List<LatLng>, val color: Color, val visible: Boolean)

class MapContents(val cameraPositionState: CameraPositionState) {
    val polylines = mutableStateListOf<PolylineData>()

    companion object {
        var last: MapContents? = null
    }
}

private val LocalMapContents = compositionLocalOf<MapContents?> { null }

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = remember { CameraPositionState() },
    content: @Composable () -> Unit = {}
) {
    val contents = remember(cameraPositionState) { MapContents(cameraPositionState) }
    SideEffect { MapContents.last = contents }
    CompositionLocalProvider(LocalMapContents provides contents) { content() }
    // Ignores the camera position in this stub and fits the visible polylines to the canvas, while
    // maps-compose draws them on the map where the camera points.
    Canvas(modifier = modifier.fillMaxSize()) {
        val all = contents.polylines.filter { it.visible }.flatMap { it.points }
        if (all.isEmpty()) return@Canvas
        val minLat = all.minOf { it.latitude }; val maxLat = all.maxOf { it.latitude }
        val minLng = all.minOf { it.longitude }; val maxLng = all.maxOf { it.longitude }
        fun toOffset(point: LatLng) = Offset(
            (((point.longitude - minLng) / (maxLng - minLng).coerceAtLeast(1e-9)) * size.width).toFloat(),
            (((maxLat - point.latitude) / (maxLat - minLat).coerceAtLeast(1e-9)) * size.height).toFloat()
        )
        contents.polylines.filter { it.visible }.forEach { line ->
            line.points.zipWithNext().forEach { (from, to) ->
                drawLine(line.color, toOffset(from), toOffset(to), strokeWidth = 4f)
            }
        }
    }
}

@Composable
fun Polyline(points: List<LatLng>, color: Color = Color.Black, visible: Boolean = true) {
    val contents = LocalMapContents.current ?: return
    DisposableEffect(points, color, visible) {
        val line = PolylineData(points, color, visible)
        contents.polylines.add(line)
        onDispose { contents.polylines.remove(line) }
    }
}
