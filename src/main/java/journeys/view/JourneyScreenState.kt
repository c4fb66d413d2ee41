/*
 * Holds the route points, map centre and load-failure flag for the journey screen.
 */
package journeys.view

import com.google.android.gms.maps.model.LatLng

data class JourneyScreenState(
    val latLngPoints: List<LatLng>,
    val mapBounds: LatLng,
    val didFailToLoad: Boolean
)
