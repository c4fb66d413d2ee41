/*
 * Carries the heatmap date range and minute totals, and reports the screen view to analytics.
 */
package app.dashboard

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService

class HeatmapArgsViewModel(
    val dateFrom: String,
    val dateTo: String,
    val handsfreeMinutes: Long,
    val nonHandsfreeMinutes: Long,
    val typingMinutes: Long,
    private val analytics: AnalyticsService?
) : ViewModel() {

    fun trackScreenView() {
        // With no analytics service the call does nothing.
        analytics?.let { it.trackScreen(AnalyticsService.Screen.DistractedDriving) }
    }
}
