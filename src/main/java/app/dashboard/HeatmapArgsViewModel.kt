package app.dashboard

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService

class HeatmapArgsViewModel(
    val dateFrom: String,
    val dateTo: String,
    val startMillis: Long,
    val endMillis: Long,
    val intervalMillis: Long,
    private val alertHandler: AnalyticsService?
) : ViewModel() {

    /**
     * Reports the DistractedDriving screen to analytics, and does nothing when no handler was
     * supplied.
     */
    fun showDistractedDrivingWarning() {
        alertHandler?.let { it.trackScreen(AnalyticsService.Screen.DistractedDriving) }
    }
}
