/*
 * Heatmap view state. The defaults describe a loading state with null bounds and null points.
 */
package app.state

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

data class HeatmapDataState(
    val isLoading: Boolean = true,
    val boundaries: LatLngBounds? = null,
    val heatmaps: List<LatLng>? = null,
    val type: String = "",
    val date: String = ""
)
