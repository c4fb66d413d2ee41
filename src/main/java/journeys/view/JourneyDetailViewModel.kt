/*
 * Loads a journey's waypoints once, when the view model is created, and publishes them as a
 * JourneyScreenState for the detail screen. The state starts as null until the load on the IO
 * dispatcher finishes. It then holds either the points with a map center or a failed-load state.
 * Screen tracking is sent separately, through navigateToJourneyDetail.
 */
package journeys.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.quaravik.sensor.basedata.usecases.JourneyWaypointsUseCase
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class JourneyDetailViewModel(
    private val journeyId: String,
    private val journeyWaypointsUseCase: JourneyWaypointsUseCase,
    private val analyticsService: AnalyticsService?,
) : ViewModel() {

    /**
     * Stays null until the init load assigns a state.
     */
    private val _journeyScreenState = MutableStateFlow<JourneyScreenState?>(null)
    val stateFlow = _journeyScreenState.asStateFlow()

    private val _journeyId: MutableStateFlow<String> = MutableStateFlow(journeyId)
    val journeyIdFlow: StateFlow<String> = _journeyId.asStateFlow()

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val waypoints = journeyWaypointsUseCase(journeyId)
                // An empty waypoint list is reported as a failure with a 0,0 center instead of
                // computing bounds.
                if (waypoints.isNotEmpty()) {
                    _journeyScreenState.value = JourneyScreenState(
                        latLngPoints = waypoints.toLatLngList(),
                        mapBounds = waypoints.boundsOfLocations.computeCenter(),
                        didFailToLoad = false,
                    )
                } else {
                    _journeyScreenState.value = JourneyScreenState(
                        latLngPoints = emptyList(),
                        mapBounds = LatLng(0.0, 0.0),
                        didFailToLoad = true,
                    )
                }
            }
        }
    }

    private fun LatLngBounds.computeCenter(): LatLng {
        // Averages the corners, e.g. northeast 20,30 and southwest 10,10 give the center 15,20.
        val lat = (this.northeast.latitude + this.southwest.latitude) / 2
        val lng = (this.northeast.longitude + this.southwest.longitude) / 2
        return LatLng(lat, lng)
    }

    fun navigateToJourneyDetail() {
        // Does nothing when no analytics service was injected.
        analyticsService?.trackScreen(AnalyticsService.Screen.JourneyDetail)
    }
}
