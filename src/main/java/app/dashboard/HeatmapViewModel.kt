/*
 * Keeps the heatmap screen state in a StateFlow seeded with type and date. On creation it loads
 * the heatmap by id in viewModelScope and copies boundaries and points into the state;
 * trackScreenView reports to the optional analytics tracker.
 */
package app.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.policy.HeatmapUseCase
import app.state.HeatmapDataState
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HeatmapViewModel(
    getHeatmapUseCase: HeatmapUseCase,
    heatmapId: Int,
    type: String,
    date: String,
    private val tracker: AnalyticsService? = null,
) :
    ViewModel() {

    private val _state = MutableStateFlow(
        HeatmapDataState(
            type = type,
            date = date
        )
    )
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            val result = getHeatmapUseCase.loadHeatmap(heatmapId)
            // A null result value leaves the initial state, so heatmaps stay null and the screen
            // keeps the map hidden.
            result.value?.let { data ->
                _state.value = _state.value.copy(
                    isLoading = false,
                    boundaries = data.boundaries,
                    heatmaps = data.heatmaps
                )
            }
        }
    }

    fun trackScreenView() {
        tracker?.trackScreen(AnalyticsService.Screen.Heatmap)
    }
}
